/*
 * Exposes a layout's FrameLayout root through ViewBinding; the generic and typed getters both
 * return the single rootView field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemPicturePreviewBinding implements ViewBinding {
    private FrameLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public FrameLayout getRootFrameLayout() {
        return rootView;
    }
}
