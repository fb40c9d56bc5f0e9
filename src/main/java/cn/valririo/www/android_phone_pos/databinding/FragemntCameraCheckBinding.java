/*
 * Holds a scanning page's barcode scanner view, its list of checked items and its scan frame view,
 * each found by id once. inflate always inflates unattached and adds the root to parent itself
 * when asked, so the binding's root is always the inflated view.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.viewbinding.ViewBinding;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/** The views of fragemnt_camera_check.xml. */
public final class FragemntCameraCheckBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final DecoratedBarcodeView barcodeV;
    public final ListView checkedLs;
    public final View scanRectIv;

    private FragemntCameraCheckBinding(View root) {
        rootView = (LinearLayout) root;
        barcodeV = root.findViewById(R.id.barcode_v);
        checkedLs = root.findViewById(R.id.checked_ls);
        scanRectIv = root.findViewById(R.id.scan_rect_iv);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragemntCameraCheckBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with false still takes LayoutParams from parent, and the
        // addView below keeps them.
        View root = inflater.inflate(R.layout.fragemnt_camera_check, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return new FragemntCameraCheckBinding(root);
    }
}
