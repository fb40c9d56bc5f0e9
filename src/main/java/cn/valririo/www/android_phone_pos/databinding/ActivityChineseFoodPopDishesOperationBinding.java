/*
 * Implements ViewBinding by returning a LinearLayout root field; the class declares no inflate or
 * bind method.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityChineseFoodPopDishesOperationBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
