/*
 * Holds the root LinearLayout of a layout as a ViewBinding; getRoot and getRootLinearLayout both
 * return that same single field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemOutboundBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public LinearLayout getRootLinearLayout() {
        return rootView;
    }
}
