/*
 * Holds a FrameLayout root as a ViewBinding; getRoot and getRootFrameLayout share that field,
 * differing only in the returned type.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemWaitingJobBinding implements ViewBinding {
    private FrameLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public FrameLayout getRootFrameLayout() {
        return rootView;
    }
}
