/*
 * Finds the detail screen's texts, its list and its network picture by id once, when inflate
 * builds the binding from a layout with no parent, and exposes them as public final fields. The
 * root stays a plain View, so the binding sets no rule on the root's type.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

import com.android.volley.toolbox.NetworkImageView;

/**
 * The views of activity_looking_detail.
 */
public final class ActivityLookingDetailBinding implements ViewBinding {
    private final View rootView;
    public final TextView amountTv, chooseTv, clearTv, nameTv, attrTv, priceTv, barcodeTv, readerTv;
    public final ListView ls;
    public final NetworkImageView img;

    private ActivityLookingDetailBinding(View root) {
        rootView = root;
        amountTv = root.findViewById(R.id.amount_tv);
        chooseTv = root.findViewById(R.id.choose_tv);
        clearTv = root.findViewById(R.id.clear_tv);
        nameTv = root.findViewById(R.id.name_tv);
        attrTv = root.findViewById(R.id.attr_tv);
        priceTv = root.findViewById(R.id.price_tv);
        barcodeTv = root.findViewById(R.id.barcode_tv);
        readerTv = root.findViewById(R.id.reader_tv);
        // ls is filled through an adapter that the screen sets; if the layout lacks this id,
        // findViewById returns null and the field stays null.
        ls = root.findViewById(R.id.ls);
        img = root.findViewById(R.id.img);
    }

    public static ActivityLookingDetailBinding inflate(LayoutInflater inflater) {
        return new ActivityLookingDetailBinding(inflater.inflate(R.layout.activity_looking_detail, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
