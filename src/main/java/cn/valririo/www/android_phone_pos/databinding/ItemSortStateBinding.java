/*
 * Holds a layout's RelativeLayout root as a ViewBinding; the View getter and the RelativeLayout
 * getter share one field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemSortStateBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public RelativeLayout getRootRelativeLayout() {
        return rootView;
    }
}
