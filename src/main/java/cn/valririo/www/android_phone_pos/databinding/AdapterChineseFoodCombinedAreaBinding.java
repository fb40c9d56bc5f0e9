/*
 * Holds one row of a list: two texts, two action views and a grid of tables, found by id once in
 * the constructor. Unlike the activity bindings, inflate takes a parent and an attach flag and
 * passes both straight to the inflater, so the row takes its LayoutParams from parent.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** Binding of adapter_chinese_food_combined_area: one group of combined tables, its buttons and tables. */
public final class AdapterChineseFoodCombinedAreaBinding implements ViewBinding {
    private final View rootView;
    public final TextView areaTitleTv;
    public final TextView areaTv;
    public final View lianTaiConfigBtn;
    public final View areaDetailBtn;
    public final GridView tableGv;

    private AdapterChineseFoodCombinedAreaBinding(View rootView) {
        this.rootView = rootView;
        areaTitleTv = rootView.findViewById(R.id.area_title_tv);
        areaTv = rootView.findViewById(R.id.area_tv);
        lianTaiConfigBtn = rootView.findViewById(R.id.lian_tai_config_btn);
        areaDetailBtn = rootView.findViewById(R.id.area_detail_btn);
        tableGv = rootView.findViewById(R.id.table_gv);
    }

    public static AdapterChineseFoodCombinedAreaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the inflater returns parent rather than the new row, so parent
        // becomes the root and every lookup searches it; with false the unattached row is
        // returned.
        return new AdapterChineseFoodCombinedAreaBinding(inflater.inflate(R.layout.adapter_chinese_food_combined_area, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
