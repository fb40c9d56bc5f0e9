/*
 * Holds a LinearLayout root as a ViewBinding; getRoot returns it as a View, getRootLinearLayout
 * returns the identical object typed.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemPhotoAddBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public LinearLayout getRootLinearLayout() {
        return rootView;
    }
}
