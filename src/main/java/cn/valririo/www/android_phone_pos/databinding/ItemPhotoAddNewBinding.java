/*
 * Exposes a layout's LinearLayout root through ViewBinding; both getters read the same rootView
 * field and return the same reference.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemPhotoAddNewBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public LinearLayout getRootLinearLayout() {
        return rootView;
    }
}
