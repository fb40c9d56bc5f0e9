/*
 * Holds a RelativeLayout root as a ViewBinding; getRoot and getRootRelativeLayout return that same
 * field with different declared types.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemShoppingCarProductBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public RelativeLayout getRootRelativeLayout() {
        return rootView;
    }
}
