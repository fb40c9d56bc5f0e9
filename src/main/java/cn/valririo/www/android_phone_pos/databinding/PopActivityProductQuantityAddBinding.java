/*
 * Holds the name, price and quantity texts and the network image of a quantity pop-up, each found
 * once by id when inflate builds the binding from a layout inflated with no parent.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.android.volley.toolbox.NetworkImageView;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** Binding of pop_activity_product_quantity_add: the dish and its quantity. */
public final class PopActivityProductQuantityAddBinding implements ViewBinding {
    private final View rootView;
    public final TextView nameTv, priceTv, qtyTv;
    public final NetworkImageView imageIv;

    private PopActivityProductQuantityAddBinding(View rootView) {
        this.rootView = rootView;
        nameTv = rootView.findViewById(R.id.name_tv);
        priceTv = rootView.findViewById(R.id.price_tv);
        qtyTv = rootView.findViewById(R.id.qty_tv);
        // imageIv is a Volley NetworkImageView, so the id must name that class, or the assignment
        // throws ClassCastException.
        imageIv = rootView.findViewById(R.id.image_iv);
    }

    public static PopActivityProductQuantityAddBinding inflate(LayoutInflater inflater) {
        return new PopActivityProductQuantityAddBinding(inflater.inflate(R.layout.pop_activity_product_quantity_add, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
