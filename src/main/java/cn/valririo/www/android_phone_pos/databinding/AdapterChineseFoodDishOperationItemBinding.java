/*
 * Holds one item row of a dish list: a check mark, name and number texts, an extra block with a
 * nested list, and a quantity text with subtract and add buttons. The constructor finds each view
 * once by id, and inflate passes parent and the attach flag straight to the inflater.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.view.NonScrollListView;

/** Binding of adapter_chinese_food_dish_operation_item: one dish to pick, with its quantity stepper. */
public final class AdapterChineseFoodDishOperationItemBinding implements ViewBinding {
    private final View rootView;
    public final ImageView checkIv;
    public final TextView nameTv;
    public final TextView pluNumTv;
    public final View extLl;
    /**
     * groupProductLs is the project's NonScrollListView, so its id must name that class in the
     * layout, or the assignment throws ClassCastException.
     */
    public final NonScrollListView groupProductLs;
    public final View qtyLl;
    public final TextView qtyTv;
    public final ImageButton subtractIb;
    public final ImageButton addIb;

    private AdapterChineseFoodDishOperationItemBinding(View rootView) {
        this.rootView = rootView;
        checkIv = rootView.findViewById(R.id.check_iv);
        nameTv = rootView.findViewById(R.id.name_tv);
        pluNumTv = rootView.findViewById(R.id.plu_num_tv);
        extLl = rootView.findViewById(R.id.ext_ll);
        groupProductLs = rootView.findViewById(R.id.group_product_ls);
        qtyLl = rootView.findViewById(R.id.qty_ll);
        qtyTv = rootView.findViewById(R.id.qty_tv);
        subtractIb = rootView.findViewById(R.id.subtract_ib);
        addIb = rootView.findViewById(R.id.add_ib);
    }

    /**
     * A null parent works when attachToParent is false; the row's root then gets no LayoutParams
     * from its layout_ attributes.
     */
    public static AdapterChineseFoodDishOperationItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new AdapterChineseFoodDishOperationItemBinding(inflater.inflate(R.layout.adapter_chinese_food_dish_operation_item, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
