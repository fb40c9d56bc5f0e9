/*
 * Wraps one tag whose whole layout is a single TextView, so that TextView is both the root and the
 * only field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** Binding of adapter_chinese_food_pop_shopping_car_tag: one attribute tag. */
public final class AdapterChineseFoodPopShoppingCarTagBinding implements ViewBinding {
    public final TextView tagTv;

    private AdapterChineseFoodPopShoppingCarTagBinding(TextView tagTv) {
        this.tagTv = tagTv;
    }

    public static AdapterChineseFoodPopShoppingCarTagBinding inflate(LayoutInflater inflater) {
        // The cast throws ClassCastException if the layout's root is anything but a TextView;
        // because no parent is passed, the root's layout_ attributes give it no LayoutParams.
        return new AdapterChineseFoodPopShoppingCarTagBinding((TextView) inflater.inflate(R.layout.adapter_chinese_food_pop_shopping_car_tag, null, false));
    }

    @Override
    public View getRoot() {
        return tagTv;
    }
}
