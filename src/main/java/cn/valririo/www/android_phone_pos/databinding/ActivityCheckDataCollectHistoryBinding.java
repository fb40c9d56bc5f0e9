/*
 * Holds the one list of the collecting history screen, found by id when inflate builds the binding
 * from a layout inflated without a parent.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** The views of activity_check_data_collect_history.xml. */
public final class ActivityCheckDataCollectHistoryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerview;

    private ActivityCheckDataCollectHistoryBinding(View root) {
        rootView = (LinearLayout) root;
        recyclerview = root.findViewById(R.id.recyclerview);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent given, the root's layout_ attributes produce no LayoutParams until the caller
     * adds the view to a container.
     */
    public static ActivityCheckDataCollectHistoryBinding inflate(LayoutInflater inflater) {
        return new ActivityCheckDataCollectHistoryBinding(inflater.inflate(R.layout.activity_check_data_collect_history, null, false));
    }
}
