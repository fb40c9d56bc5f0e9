/*
 * Holds a SquareItemLayout root as a ViewBinding; getRoot returns it as a plain View,
 * getRootSquareItemLayout returns it with its own type.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.activity.setting.photopicker.widget.SquareItemLayout;

public final class ItemPhotoBinding implements ViewBinding {
    private SquareItemLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public SquareItemLayout getRootSquareItemLayout() {
        return rootView;
    }
}
