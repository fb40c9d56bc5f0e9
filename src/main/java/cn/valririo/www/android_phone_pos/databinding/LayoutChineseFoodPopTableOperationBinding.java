/*
 * Wraps a layout's root LinearLayout as a ViewBinding; the View getter and the LinearLayout getter
 * return the identical stored reference.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutChineseFoodPopTableOperationBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public LinearLayout getRootLinearLayout() {
        return rootView;
    }
}
