/*
 * Holds a pop-up's close view, its select-all, cancel and OK buttons and its item list. inflate
 * inflates the layout with no parent, and the constructor finds each view by id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** Binding of activity_pop_service_bell_operation: the table's calls for service and their buttons. */
public final class ActivityPopServiceBellOperationBinding implements ViewBinding {
    private final View rootView;
    /**
     * closeIb stays a plain View, so it may be any view type.
     */
    public final View closeIb;
    /**
     * The three buttons are typed as Button, so each id must name a Button or a subclass, or its
     * assignment throws ClassCastException.
     */
    public final Button selectAllBtn;
    public final Button cancelBtn;
    public final Button okBtn;
    public final ListView itemLs;

    private ActivityPopServiceBellOperationBinding(View rootView) {
        this.rootView = rootView;
        closeIb = rootView.findViewById(R.id.close_ib);
        selectAllBtn = rootView.findViewById(R.id.select_all_btn);
        cancelBtn = rootView.findViewById(R.id.cancel_btn);
        okBtn = rootView.findViewById(R.id.ok_btn);
        itemLs = rootView.findViewById(R.id.item_ls);
    }

    public static ActivityPopServiceBellOperationBinding inflate(LayoutInflater inflater) {
        return new ActivityPopServiceBellOperationBinding(inflater.inflate(R.layout.activity_pop_service_bell_operation, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
