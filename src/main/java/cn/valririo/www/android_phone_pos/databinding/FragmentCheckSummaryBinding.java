/*
 * Holds the checked list and the empty-state view of a summary page, with a FrameLayout root that
 * the constructor casts to and getRoot returns.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import androidx.viewbinding.ViewBinding;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** The views of fragment_check_summary.xml. */
public final class FragmentCheckSummaryBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ListView checkedLs;
    public final View emptyLl;

    private FragmentCheckSummaryBinding(View root) {
        rootView = (FrameLayout) root;
        checkedLs = root.findViewById(R.id.checked_ls);
        emptyLl = root.findViewById(R.id.empty_ll);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentCheckSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and then added by addView when attachToParent
        // is set, so the root field is the inflated frame and never parent; parent must not be
        // null in that case.
        View root = inflater.inflate(R.layout.fragment_check_summary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentCheckSummaryBinding(root);
    }
}
