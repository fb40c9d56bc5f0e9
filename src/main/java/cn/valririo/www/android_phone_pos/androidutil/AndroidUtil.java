package cn.valririo.www.android_phone_pos.androidutil;

import android.text.InputFilter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.app.ManagerApp;

/**
 * Resources and sizes of the running app, for code that has no Context at hand.
 */
public class AndroidUtil {
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(ManagerApp.getInstance(), colorRes);
    }

    public static String getString(int stringRes) {
        return ManagerApp.getInstance().getString(stringRes);
    }

    public static int dp2px(int dp) {
        return Math.round(dp * ManagerApp.getInstance().getResources().getDisplayMetrics().density);
    }

    public static int getDimen(int dimenRes) {
        return ManagerApp.getInstance().getResources().getDimensionPixelSize(dimenRes);
    }

    /** Shown while a product image loads and when it has none. */
    public static int getDefaultImageResId() {
        return R.drawable.product_default_img;
    }

    /** The icon of a delivery type in the delivery-type choice: the shop's own (0) or a platform. */
    public static int getDeliverTypeIcon(int typeId) {
        return typeId == 0 ? R.drawable.ic_deliver_self : R.drawable.ic_deliver_platform;
    }

    /** The length the view's filters allow, or -1 when none limits it. */
    public static int getMaxLength(TextView view) {
        for (InputFilter filter : view.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return -1;
    }
}
