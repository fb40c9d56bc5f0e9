/*
 * Holds the views of one dish row of an order, including a nested binding for an included block of
 * tags and a remark. The constructor finds each view by id once. For the include, it finds the
 * included root by its include_tags id and passes it to LayoutChineseFoodTagsRemarksBinding.bind,
 * which searches only inside that root. inflate passes parent and the attach flag straight to the
 * inflater.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.view.NonScrollListView;

/** Binding of adapter_chinese_food_order_detail_product: one dish (or combo) of an order. */
public final class AdapterChineseFoodOrderDetailProductBinding implements ViewBinding {
    private final View rootView;
    public final ImageView checkIv;
    public final TextView nameTv;
    public final TextView signTv;
    public final TextView pluNumTv;
    public final View qtyLl;
    public final View dishesStatusLl;
    public final TextView pluSubtotalTv;
    /**
     * includeTags is a binding, not a view: its pluTagPl and pluRemarkTv fields are the views of
     * the included layout.
     */
    public final LayoutChineseFoodTagsRemarksBinding includeTags;
    public final View extLl;
    public final NonScrollListView groupProductLs;

    private AdapterChineseFoodOrderDetailProductBinding(View rootView) {
        this.rootView = rootView;
        checkIv = rootView.findViewById(R.id.check_iv);
        nameTv = rootView.findViewById(R.id.name_tv);
        signTv = rootView.findViewById(R.id.sign_tv);
        pluNumTv = rootView.findViewById(R.id.plu_num_tv);
        qtyLl = rootView.findViewById(R.id.qty_ll);
        dishesStatusLl = rootView.findViewById(R.id.dishes_status_ll);
        pluSubtotalTv = rootView.findViewById(R.id.plu_subtotal_tv);
        // The layout must hold a view with the id include_tags; if findViewById returns null, bind
        // receives null and its constructor throws NullPointerException.
        includeTags = LayoutChineseFoodTagsRemarksBinding.bind(rootView.findViewById(R.id.include_tags));
        extLl = rootView.findViewById(R.id.ext_ll);
        groupProductLs = rootView.findViewById(R.id.group_product_ls);
    }

    public static AdapterChineseFoodOrderDetailProductBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new AdapterChineseFoodOrderDetailProductBinding(inflater.inflate(R.layout.adapter_chinese_food_order_detail_product, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
