/*
 * Keeps a layout's RelativeLayout root behind ViewBinding; getRoot returns it as View,
 * getRootRelativeLayout returns it typed.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemTaskListBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public RelativeLayout getRootRelativeLayout() {
        return rootView;
    }
}
