/*
 * Exposes a layout's root RelativeLayout through ViewBinding; the generic and typed getters both
 * return the single rootView field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public final class LayoutChineseFoodMainBinding implements ViewBinding {
    private RelativeLayout rootView;

    private LayoutChineseFoodMainBinding(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    public static LayoutChineseFoodMainBinding inflate(LayoutInflater inflater) {
        return new LayoutChineseFoodMainBinding((RelativeLayout) inflater.inflate(R.layout.layout_chinese_food_main, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public RelativeLayout getRootRelativeLayout() {
        return rootView;
    }
}
