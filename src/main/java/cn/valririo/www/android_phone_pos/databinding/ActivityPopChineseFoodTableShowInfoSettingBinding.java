/*
 * Holds the close view, the three option rows and the cancel and OK views of a settings pop-up,
 * each found once by id after inflate inflates the layout with no parent. All six are plain Views,
 * so the layout may use any view type for them.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** Binding of activity_pop_chinese_food_table_show_info_setting: the three items a table card may show, and the buttons. */
public final class ActivityPopChineseFoodTableShowInfoSettingBinding implements ViewBinding {
    private final View rootView;
    public final View closeIb, bookTimeLl, peopleCntLl, servedQtyLl, cancelBtn, okBtn;

    private ActivityPopChineseFoodTableShowInfoSettingBinding(View rootView) {
        this.rootView = rootView;
        closeIb = rootView.findViewById(R.id.close_ib);
        bookTimeLl = rootView.findViewById(R.id.book_time_ll);
        peopleCntLl = rootView.findViewById(R.id.people_cnt_ll);
        servedQtyLl = rootView.findViewById(R.id.served_qty_ll);
        cancelBtn = rootView.findViewById(R.id.cancel_btn);
        okBtn = rootView.findViewById(R.id.ok_btn);
    }

    /**
     * Each call inflates a fresh tree, so every pop-up shown gets its own binding and its own
     * views.
     */
    public static ActivityPopChineseFoodTableShowInfoSettingBinding inflate(LayoutInflater inflater) {
        return new ActivityPopChineseFoodTableShowInfoSettingBinding(inflater.inflate(R.layout.activity_pop_chinese_food_table_show_info_setting, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
