/*
 * Gives typed references to the views of a layout holding three check boxes, three linear layouts,
 * a button and a title bar. The inflate methods create the view tree and pass its root to bind,
 * which looks up each of the eight required children by ID in a fixed order. A binding is built
 * only when every lookup succeeds. Otherwise the ID of the first missing view is turned into its
 * resource name and thrown in a NullPointerException.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public final class ActivityChineseFoodOrderDetailSettingBinding implements ViewBinding {
    /**
     * The root handed to bind and returned by getRoot. bind casts it to LinearLayout, so another
     * root type fails with ClassCastException.
     */
    private final LinearLayout rootView;

    /**
     * Each public field is final and non-null once constructed, because bind checks every lookup
     * before calling the constructor.
     */
    public final CheckBox dataSyncCb;

    public final LinearLayout dataSyncLl;

    public final CheckBox productSubtotalCb;

    public final LinearLayout productSubtotalLl;

    public final CheckBox productUnitCb;

    public final LinearLayout productUnitLl;

    public final AppCompatButton refreshBtn;

    public final ValririoTitleBar titleBar;

    /**
     * Reachable only through bind, which passes views it has already checked for null.
     */
    private ActivityChineseFoodOrderDetailSettingBinding(LinearLayout rootView,
            CheckBox dataSyncCb, LinearLayout dataSyncLl,
            CheckBox productSubtotalCb, LinearLayout productSubtotalLl,
            CheckBox productUnitCb, LinearLayout productUnitLl,
            AppCompatButton refreshBtn, ValririoTitleBar titleBar) {
        this.rootView = rootView;
        this.dataSyncCb = dataSyncCb;
        this.dataSyncLl = dataSyncLl;
        this.productSubtotalCb = productSubtotalCb;
        this.productSubtotalLl = productSubtotalLl;
        this.productUnitCb = productUnitCb;
        this.productUnitLl = productUnitLl;
        this.refreshBtn = refreshBtn;
        this.titleBar = titleBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityChineseFoodOrderDetailSettingBinding inflate(
            LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. The root is added before bind runs, so
     * a missing view then throws with the root already attached.
     */
    public static ActivityChineseFoodOrderDetailSettingBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so the inflater returns the layout root rather than parent.
        View root = inflater.inflate(R.layout.activity_chinese_food_order_detail_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id carries the ID of the current lookup so that, after a break, it names the first missing
     * view. For example, a missing product_unit_cb leaves id at R.id.product_unit_cb, and none of
     * the later IDs are checked.
     */
    public static ActivityChineseFoodOrderDetailSettingBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.data_sync_cb;
            CheckBox dataSyncCb = (CheckBox) rootView.findViewById(id);
            if (dataSyncCb == null) {
                break missingId;
            }

            id = R.id.data_sync_ll;
            LinearLayout dataSyncLl = (LinearLayout) rootView.findViewById(id);
            if (dataSyncLl == null) {
                break missingId;
            }

            id = R.id.product_subtotal_cb;
            CheckBox productSubtotalCb = (CheckBox) rootView.findViewById(id);
            if (productSubtotalCb == null) {
                break missingId;
            }

            id = R.id.product_subtotal_ll;
            LinearLayout productSubtotalLl = (LinearLayout) rootView.findViewById(id);
            if (productSubtotalLl == null) {
                break missingId;
            }

            id = R.id.product_unit_cb;
            CheckBox productUnitCb = (CheckBox) rootView.findViewById(id);
            if (productUnitCb == null) {
                break missingId;
            }

            id = R.id.product_unit_ll;
            LinearLayout productUnitLl = (LinearLayout) rootView.findViewById(id);
            if (productUnitLl == null) {
                break missingId;
            }

            id = R.id.refresh_btn;
            AppCompatButton refreshBtn = (AppCompatButton) rootView.findViewById(id);
            if (refreshBtn == null) {
                break missingId;
            }

            id = R.id.title_bar;
            ValririoTitleBar titleBar = (ValririoTitleBar) rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            // The root cast happens last, so a wrong root type is reported only after all eight
            // children were found.
            return new ActivityChineseFoodOrderDetailSettingBinding((LinearLayout) rootView,
                    dataSyncCb, dataSyncLl, productSubtotalCb, productSubtotalLl, productUnitCb,
                    productUnitLl, refreshBtn, titleBar);
        }
        // Converts the numeric ID into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
