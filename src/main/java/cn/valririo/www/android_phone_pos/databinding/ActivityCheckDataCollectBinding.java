/*
 * Finds the list, the scroll bar and the scroll bar's holder of the data collecting screen once,
 * when the layout is inflated, and keeps them in public fields. inflate, which passes no parent,
 * is the only way to build it.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** The views of activity_check_data_collect.xml. */
public final class ActivityCheckDataCollectBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerview;
    public final View scrollBar;
    public final View scrollBarLay;

    private ActivityCheckDataCollectBinding(View root) {
        // The layout needs a LinearLayout at its root, or the cast throws ClassCastException;
        // getRoot hands back this typed field.
        rootView = (LinearLayout) root;
        recyclerview = root.findViewById(R.id.recyclerview);
        scrollBar = root.findViewById(R.id.scroll_bar);
        scrollBarLay = root.findViewById(R.id.scroll_bar_lay);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCheckDataCollectBinding inflate(LayoutInflater inflater) {
        return new ActivityCheckDataCollectBinding(inflater.inflate(R.layout.activity_check_data_collect, null, false));
    }
}
