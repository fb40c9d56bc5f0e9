/*
 * Keeps a layout's RelativeLayout root behind the ViewBinding interface; getRoot returns it as
 * View, getRootRelativeLayout returns it typed.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public final class LayoutChineseFoodPopShoppingCarBarBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public RelativeLayout getRootRelativeLayout() {
        return rootView;
    }

    public static LayoutChineseFoodPopShoppingCarBarBinding inflate(LayoutInflater inflater) {
        LayoutChineseFoodPopShoppingCarBarBinding binding = new LayoutChineseFoodPopShoppingCarBarBinding();
        binding.rootView = (RelativeLayout) inflater.inflate(R.layout.layout_chinese_food_pop_shopping_car_bar, null, false);
        return binding;
    }
}
