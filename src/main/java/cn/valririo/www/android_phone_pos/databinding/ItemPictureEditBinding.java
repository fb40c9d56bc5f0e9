/*
 * Holds a FrameLayout root as a ViewBinding; getRoot and getRootFrameLayout return the same field,
 * differing only in declared type.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemPictureEditBinding implements ViewBinding {
    private FrameLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public FrameLayout getRootFrameLayout() {
        return rootView;
    }
}
