/*
 * Gives typed references to six views of a layout: two lists and a container, an image, a header
 * text and a title text. The inflate methods build the tree and hand the root to bind. bind checks
 * each ID in turn and builds the binding only when all six are found. A missing view stops the
 * search and throws a NullPointerException carrying that view's resource name.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public final class ActivityChineseFoodRfidBindingBinding implements ViewBinding {
    /**
     * The top view cast from the root passed to bind and returned unchanged by getRoot.
     */
    private final LinearLayout rootView;

    public final LinearLayout ctgLl;

    public final ListView ctgLs;

    public final ImageView leftIv;

    public final ListView productLs;

    public final TextView productLsHeaderTv;

    public final AppCompatTextView titleTv;

    /**
     * Private. bind is the only caller and passes views it has already null-checked.
     */
    private ActivityChineseFoodRfidBindingBinding(LinearLayout rootView,
            LinearLayout ctgLl, ListView ctgLs, ImageView leftIv,
            ListView productLs, TextView productLsHeaderTv,
            AppCompatTextView titleTv) {
        this.rootView = rootView;
        this.ctgLl = ctgLl;
        this.ctgLs = ctgLs;
        this.leftIv = leftIv;
        this.productLs = productLs;
        this.productLsHeaderTv = productLsHeaderTv;
        this.titleTv = titleTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityChineseFoodRfidBindingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent with a null parent throws at parent.addView before any lookup runs.
     */
    public static ActivityChineseFoodRfidBindingBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so the returned view is the layout's own root, which is
        // what bind expects.
        View root = inflater.inflate(R.layout.activity_chinese_food_rfid_binding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks IDs from ctg_ll through title_tv. If, say, left_iv is missing, the break leaves id at
     * R.id.left_iv, so the message names left_iv and product_ls is never looked up.
     */
    public static ActivityChineseFoodRfidBindingBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.ctg_ll;
            LinearLayout ctgLl = (LinearLayout) rootView.findViewById(id);
            if (ctgLl == null) {
                break missingId;
            }

            id = R.id.ctg_ls;
            ListView ctgLs = (ListView) rootView.findViewById(id);
            if (ctgLs == null) {
                break missingId;
            }

            id = R.id.left_iv;
            ImageView leftIv = (ImageView) rootView.findViewById(id);
            if (leftIv == null) {
                break missingId;
            }

            id = R.id.product_ls;
            ListView productLs = (ListView) rootView.findViewById(id);
            if (productLs == null) {
                break missingId;
            }

            id = R.id.product_ls_header_tv;
            TextView productLsHeaderTv = (TextView) rootView.findViewById(id);
            if (productLsHeaderTv == null) {
                break missingId;
            }

            id = R.id.title_tv;
            AppCompatTextView titleTv = (AppCompatTextView) rootView.findViewById(id);
            if (titleTv == null) {
                break missingId;
            }

            // Casting the root happens only after all six children are found, so a root of another
            // type throws ClassCastException here.
            return new ActivityChineseFoodRfidBindingBinding((LinearLayout) rootView, ctgLl,
                    ctgLs, leftIv, productLs, productLsHeaderTv, titleTv);
        }
        // The resource name lookup happens only on the failure path, after a break has left the
        // labeled block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
