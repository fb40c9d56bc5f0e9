/*
 * Looks up the views of the collecting screen once, when the layout is inflated, and keeps them in
 * public final fields, so the screen reads the fields instead of searching the tree again. inflate
 * is the only way to build the binding: it inflates the layout with no parent, and then the
 * constructor finds each view by its id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** The views of activity_check_collect_ing.xml. */
public final class ActivityCheckCollectIngBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ViewPager svp;
    public final View lightIv;
    public final View titleBar;
    public final TextView titleTv;
    public final View commitTv;
    public final View rightIv;
    public final TextView summaryTv;
    public final EditText keywordEt;

    private ActivityCheckCollectIngBinding(View root) {
        // The cast throws ClassCastException unless the layout's root is a LinearLayout, which
        // getRoot then returns without another cast.
        rootView = (LinearLayout) root;
        svp = root.findViewById(R.id.svp);
        lightIv = root.findViewById(R.id.light_iv);
        titleBar = root.findViewById(R.id.title_bar);
        titleTv = root.findViewById(R.id.title_tv);
        commitTv = root.findViewById(R.id.commit_tv);
        rightIv = root.findViewById(R.id.right_iv);
        summaryTv = root.findViewById(R.id.summary_tv);
        keywordEt = root.findViewById(R.id.keyword_et);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCheckCollectIngBinding inflate(LayoutInflater inflater) {
        return new ActivityCheckCollectIngBinding(inflater.inflate(R.layout.activity_check_collect_ing, null, false));
    }
}
