/*
 * Static helpers that read colours, strings and sizes through the application instance from
 * ManagerApp, so most need no Context once the app exists. Two overloads take an Activity or a
 * Context instead. The rest build a rounded, stroked background, pick default drawable ids, read a
 * view's length limit and add a list footer.
 */
package cn.valririo.www.android_phone_pos.androidutil;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.app.ManagerApp;

/** Resources and sizes of the running app. */
public class AndroidUtil {
    /**
     * Resolves the colour against the application, not an activity theme.
     */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(ManagerApp.getInstance(), colorRes);
    }

    /** A colour of the activity's theme (attrRes), or black when the theme lacks it. */
    public static int getColor(Activity activity, int attrRes) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references so data holds the final value, and 0xff000000 is
        // opaque black.
        return activity.getTheme().resolveAttribute(attrRes, value, true) ? value.data : 0xff000000;
    }

    public static String getString(int stringRes, Object... args) {
        // Formats args into the string's placeholders, and with no args returns the plain string.
        return ManagerApp.getInstance().getString(stringRes, args);
    }

    public static float dpToPx(float dp) {
        // Not rounded: 10dp at density 2.0 gives 20.0px, and 1.5dp at density 1.5 gives 2.25px.
        return dp * ManagerApp.getInstance().getResources().getDisplayMetrics().density;
    }

    public static float getSizePx(float sp) {
        // COMPLEX_UNIT_SP scales by the display's scaled density, so the result follows the user's
        // font size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ManagerApp.getInstance().getResources().getDisplayMetrics());
    }

    public static int getDimenPx(int dimenRes) {
        // getDimensionPixelSize rounds to whole pixels.
        return ManagerApp.getInstance().getResources().getDimensionPixelSize(dimenRes);
    }

    public static void setShapeBackground(View view, int solid, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        // Corners are 2dp, and the 1dp stroke is cut to an int, so at density 1.5 it is 1px.
        drawable.setCornerRadius(dpToPx(2f));
        drawable.setColor(solid);
        drawable.setStroke((int) dpToPx(1f), stroke);
        view.setBackground(drawable);
    }

    public static void setViewBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static int dp2px(int dp) {
        // Unlike dpToPx this rounds: 3dp at density 1.5 is 4.5, which rounds to 5.
        return Math.round(dp * ManagerApp.getInstance().getResources().getDisplayMetrics().density);
    }

    public static int getDimen(int dimenRes) {
        // Same result as getDimenPx.
        return ManagerApp.getInstance().getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getDimen(android.content.Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** The image a product without a picture shows. */
    public static int getDefaultImageResId() {
        return R.drawable.ic_default_product;
    }

    /** The icon of a delivery type in the delivery-type choice: the shop's own (0) or a platform. */
    public static int getDeliverTypeIcon(int typeId) {
        return typeId == 0 ? R.drawable.ic_deliver_self : R.drawable.ic_deliver_platform;
    }

    /** The view's maxLength, -1 when it has none. */
    public static int getMaxLength(TextView textView) {
        // Returns the first LengthFilter's maximum and ignores other filters.
        for (InputFilter filter : textView.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return -1;
    }

    /** Adds footerView under the list's rows, heightDp tall. */
    public static void addFooterView(ListView listView, int heightDp, View footerView, boolean isSelectable) {
        // A ListView child needs AbsListView.LayoutParams, and the height comes from dp2px.
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(heightDp)));
        // isSelectable decides whether the footer row can be selected.
        listView.addFooterView(footerView, null, isSelectable);
    }
}
