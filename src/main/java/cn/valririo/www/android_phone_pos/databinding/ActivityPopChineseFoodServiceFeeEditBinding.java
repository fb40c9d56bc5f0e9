/*
 * Holds the close view and the fee list of a pop-up, found by id once when inflate builds the
 * binding from a layout inflated without a parent.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** Binding of activity_pop_chinese_food_service_fee_edit: the fee rows and the close button. */
public final class ActivityPopChineseFoodServiceFeeEditBinding implements ViewBinding {
    private final View rootView;
    public final View closeIb;
    /**
     * The rows of serviceFeeLv come from whatever adapter the screen sets on it.
     */
    public final ListView serviceFeeLv;

    /**
     * The parameter shadows the field, hence this.rootView; the lookups below search under the
     * inflated root.
     */
    private ActivityPopChineseFoodServiceFeeEditBinding(View rootView) {
        this.rootView = rootView;
        closeIb = rootView.findViewById(R.id.close_ib);
        serviceFeeLv = rootView.findViewById(R.id.service_fee_lv);
    }

    public static ActivityPopChineseFoodServiceFeeEditBinding inflate(LayoutInflater inflater) {
        return new ActivityPopChineseFoodServiceFeeEditBinding(inflater.inflate(R.layout.activity_pop_chinese_food_service_fee_edit, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
