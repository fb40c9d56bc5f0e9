/*
 * Finds the product's picture, its name, price, unit, card and count texts, and the action texts
 * once, when inflate builds the binding, and keeps them in public fields that the screen writes
 * to. The root is kept as a plain View, so no cast is made and any kind of layout root works.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** Binding of activity_chinese_food_rfid_product_binding: the product, its card counts and the buttons. */
public final class ActivityChineseFoodRfidProductBindingBinding implements ViewBinding {
    private final View rootView;
    public final NetworkImageView img;
    /**
     * Eleven TextViews are declared together; each id must name a TextView or a subclass in the
     * layout, or its assignment in the constructor throws ClassCastException.
     */
    public final TextView nameTv, symbolTv, priceTv, unitTv, rfidTv, countTv, addTv, ignoreTv, bindingTv, clearTv, cancelTv;

    private ActivityChineseFoodRfidProductBindingBinding(View root) {
        rootView = root;
        // img is a Volley NetworkImageView, which loads its picture from a URL that is set on it
        // later.
        img = root.findViewById(R.id.img);
        nameTv = root.findViewById(R.id.name_tv);
        symbolTv = root.findViewById(R.id.symbol_tv);
        priceTv = root.findViewById(R.id.price_tv);
        unitTv = root.findViewById(R.id.unit_tv);
        rfidTv = root.findViewById(R.id.rfid_tv);
        countTv = root.findViewById(R.id.count_tv);
        addTv = root.findViewById(R.id.add_tv);
        ignoreTv = root.findViewById(R.id.ignore_tv);
        bindingTv = root.findViewById(R.id.binding_tv);
        clearTv = root.findViewById(R.id.clear_tv);
        cancelTv = root.findViewById(R.id.cancel_tv);
    }

    public static ActivityChineseFoodRfidProductBindingBinding inflate(LayoutInflater inflater) {
        return new ActivityChineseFoodRfidProductBindingBinding(inflater.inflate(R.layout.activity_chinese_food_rfid_product_binding, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
