/*
 * Wraps a layout's LinearLayout root in ViewBinding; getRoot widens it to View,
 * getRootLinearLayout keeps it as LinearLayout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemSelectBatchBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public LinearLayout getRootLinearLayout() {
        return rootView;
    }
}
