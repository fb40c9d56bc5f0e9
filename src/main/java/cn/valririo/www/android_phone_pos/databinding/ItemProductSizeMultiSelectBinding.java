/*
 * Keeps a layout's LinearLayout root behind ViewBinding; getRoot returns it as a View and
 * getRootLinearLayout returns it typed.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemProductSizeMultiSelectBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public LinearLayout getRootLinearLayout() {
        return rootView;
    }
}
