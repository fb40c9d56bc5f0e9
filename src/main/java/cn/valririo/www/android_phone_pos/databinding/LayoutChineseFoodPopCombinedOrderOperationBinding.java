/*
 * Binds a LinearLayout layout holding three AppCompatTextView children. inflate creates the view
 * tree from its layout resource and hands it to bind, which looks up each child by id and builds
 * the binding. bind can also be called alone on an already inflated root. A missing child makes
 * bind throw a NullPointerException naming the first missing id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public final class LayoutChineseFoodPopCombinedOrderOperationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView editDishStatusTv;

    @NonNull
    public final AppCompatTextView orderInvalidTv;

    @NonNull
    public final AppCompatTextView preTicketPrintTv;

    private LayoutChineseFoodPopCombinedOrderOperationBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView editDishStatusTv, @NonNull AppCompatTextView orderInvalidTv,
            @NonNull AppCompatTextView preTicketPrintTv) {
        this.rootView = rootView;
        this.editDishStatusTv = editDishStatusTv;
        this.orderInvalidTv = orderInvalidTv;
        this.preTicketPrintTv = preTicketPrintTv;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public LinearLayout getRootLinearLayout() {
        return rootView;
    }

    @NonNull
    public static LayoutChineseFoodPopCombinedOrderOperationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false, so the parent here only supplies layout parameters;
        // adding to it happens separately below, and bind runs on the new root either way.
        View root = inflater.inflate(R.layout.layout_chinese_food_pop_combined_order_operation, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutChineseFoodPopCombinedOrderOperationBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by resource name.
        int id;
        // Checks run edit_dish_status_tv, order_invalid_tv, then pre_ticket_print_tv; the first
        // null breaks out leaving its id in id for the message.
        missingId: {
            id = R.id.edit_dish_status_tv;
            AppCompatTextView editDishStatusTv = rootView.findViewById(id);
            if (editDishStatusTv == null) {
                break missingId;
            }

            id = R.id.order_invalid_tv;
            AppCompatTextView orderInvalidTv = rootView.findViewById(id);
            if (orderInvalidTv == null) {
                break missingId;
            }

            id = R.id.pre_ticket_print_tv;
            AppCompatTextView preTicketPrintTv = rootView.findViewById(id);
            if (preTicketPrintTv == null) {
                break missingId;
            }

            // Only reached when all three views were found; the root cast requires the layout's
            // top view to be a LinearLayout.
            return new LayoutChineseFoodPopCombinedOrderOperationBinding((LinearLayout) rootView, editDishStatusTv,
                    orderInvalidTv, preTicketPrintTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
