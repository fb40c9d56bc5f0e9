/*
 * Keeps a layout's root LinearLayout behind the ViewBinding interface; the plain View getter and
 * the typed getter share one field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemPayQrcodeBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public LinearLayout getRootLinearLayout() {
        return rootView;
    }
}
