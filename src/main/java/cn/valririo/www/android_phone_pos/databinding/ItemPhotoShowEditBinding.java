/*
 * Wraps a layout's root LinearLayout in ViewBinding; getRoot widens it to View while
 * getRootLinearLayout keeps the LinearLayout type for callers.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemPhotoShowEditBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public LinearLayout getRootLinearLayout() {
        return rootView;
    }
}
