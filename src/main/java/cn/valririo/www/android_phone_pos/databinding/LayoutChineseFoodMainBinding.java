/*
 * Exposes a layout's root RelativeLayout through ViewBinding; the generic and typed getters both
 * return the single rootView field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutChineseFoodMainBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public RelativeLayout getRootRelativeLayout() {
        return rootView;
    }
}
