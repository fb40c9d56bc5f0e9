/*
 * Gives typed, final references to the views of one screen layout so callers don't repeat lookups.
 * The inflate methods build the view tree from the layout resource and pass its root to bind. bind
 * finds each required child by ID under that root, in a fixed order. A binding is constructed only
 * after all thirty-five lookups succeed; the first missing ID ends the search and raises a
 * NullPointerException naming that resource. The private constructor stores the found views once,
 * so every field stays tied to the view tree it came from.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.view.StaticExpandableListView;

import deadline.statebutton.StateButton;

/**
 * Holds the layout's root and thirty-five child views in final fields with no setters, so a
 * binding never changes after bind returns it.
 */
public final class ActivityChineseFoodOrderDetailBinding implements ViewBinding {
    /**
     * Top view of the inflated layout. bind casts the root it receives to LinearLayout, so the
     * layout's top element must be a LinearLayout or a subclass.
     */
    private final LinearLayout rootView;

    /**
     * Every public field is set from the matching ID lookup in bind. None is null in a built
     * binding, because bind throws before construction when any lookup returns null.
     */
    public final StateButton addOrderBtn;

    public final RelativeLayout batchBottomLl;

    public final StateButton cancelCombinedTableBtn;

    public final StateButton checkOutBtn;

    public final LinearLayout comBottomLl;

    public final AppCompatTextView combinedAmountTv;

    public final TextView combinedTableInfoTv;

    public final LinearLayout combinedTableLl;

    public final RecyclerView combinedTableOrderRv;

    public final LinearLayout customerLl;

    public final TextView customerTv;

    public final ScrollView dataLs;

    public final AppCompatTextView dishesSubtotalTv;

    public final StateButton editDishStatusBtn;

    public final RelativeLayout giftBottomLl;

    public final StateButton giftBtn;

    public final LinearLayout liantaiOperationBottomLl;

    public final StateButton moreOperaBtn;

    public final StaticExpandableListView orderEls;

    public final AppCompatButton orderedListBtn;

    public final TextView peopleCntTv;

    public final StaticExpandableListView refundOrderEls;

    public final LinearLayout remarkLl;

    public final TextView remarkTv;

    public final AppCompatButton returnListBtn;

    public final AppCompatImageView selectAllIv;

    public final AppCompatTextView serviceBellCntTv;

    public final LinearLayout serviceBellLl;

    public final AppCompatTextView syncTimeTv;

    public final TextView tableInfoTv;

    public final LinearLayout tableLl;

    public final StateButton takeOrderBtn;

    public final ValririoTitleBar titleBar;

    public final TextView totalAmountTv;

    public final AppCompatTextView totalTableCnt;

    /**
     * Private, so an instance can only come from bind, directly or through inflate. It copies its
     * arguments into fields with no checks of its own and relies on bind's null checks.
     */
    private ActivityChineseFoodOrderDetailBinding(LinearLayout rootView,
            StateButton addOrderBtn, RelativeLayout batchBottomLl,
            StateButton cancelCombinedTableBtn, StateButton checkOutBtn,
            LinearLayout comBottomLl, AppCompatTextView combinedAmountTv,
            TextView combinedTableInfoTv, LinearLayout combinedTableLl,
            RecyclerView combinedTableOrderRv, LinearLayout customerLl,
            TextView customerTv, ScrollView dataLs,
            AppCompatTextView dishesSubtotalTv, StateButton editDishStatusBtn,
            RelativeLayout giftBottomLl, StateButton giftBtn,
            LinearLayout liantaiOperationBottomLl, StateButton moreOperaBtn,
            StaticExpandableListView orderEls, AppCompatButton orderedListBtn,
            TextView peopleCntTv, StaticExpandableListView refundOrderEls,
            LinearLayout remarkLl, TextView remarkTv,
            AppCompatButton returnListBtn, AppCompatImageView selectAllIv,
            AppCompatTextView serviceBellCntTv, LinearLayout serviceBellLl,
            AppCompatTextView syncTimeTv, TextView tableInfoTv,
            LinearLayout tableLl, StateButton takeOrderBtn,
            ValririoTitleBar titleBar, TextView totalAmountTv,
            AppCompatTextView totalTableCnt) {
        this.rootView = rootView;
        this.addOrderBtn = addOrderBtn;
        this.batchBottomLl = batchBottomLl;
        this.cancelCombinedTableBtn = cancelCombinedTableBtn;
        this.checkOutBtn = checkOutBtn;
        this.comBottomLl = comBottomLl;
        this.combinedAmountTv = combinedAmountTv;
        this.combinedTableInfoTv = combinedTableInfoTv;
        this.combinedTableLl = combinedTableLl;
        this.combinedTableOrderRv = combinedTableOrderRv;
        this.customerLl = customerLl;
        this.customerTv = customerTv;
        this.dataLs = dataLs;
        this.dishesSubtotalTv = dishesSubtotalTv;
        this.editDishStatusBtn = editDishStatusBtn;
        this.giftBottomLl = giftBottomLl;
        this.giftBtn = giftBtn;
        this.liantaiOperationBottomLl = liantaiOperationBottomLl;
        this.moreOperaBtn = moreOperaBtn;
        this.orderEls = orderEls;
        this.orderedListBtn = orderedListBtn;
        this.peopleCntTv = peopleCntTv;
        this.refundOrderEls = refundOrderEls;
        this.remarkLl = remarkLl;
        this.remarkTv = remarkTv;
        this.returnListBtn = returnListBtn;
        this.selectAllIv = selectAllIv;
        this.serviceBellCntTv = serviceBellCntTv;
        this.serviceBellLl = serviceBellLl;
        this.syncTimeTv = syncTimeTv;
        this.tableInfoTv = tableInfoTv;
        this.tableLl = tableLl;
        this.takeOrderBtn = takeOrderBtn;
        this.titleBar = titleBar;
        this.totalAmountTv = totalAmountTv;
        this.totalTableCnt = totalTableCnt;
    }

    /**
     * Returns the same root view given to bind, narrowed to LinearLayout through a covariant
     * return on the ViewBinding method.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so root layout attributes that need a parent's LayoutParams are not
     * applied, and the caller must add getRoot() to a container itself.
     */
    public static ActivityChineseFoodOrderDetailBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and attach false, so it shares the inflate-then-bind path
        // of the three-argument form.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since the root is added with
     * parent.addView. When it is false, parent may be null and serves only to build the root's
     * layout parameters.
     */
    public static ActivityChineseFoodOrderDetailBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attach is false here so the inflater returns the layout root itself. With true it would
        // return the parent, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_chinese_food_order_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching. If a required view is missing, the root has already been
        // added to parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Looks up each child in field order, and id always holds the ID of the lookup in progress.
     * Example: if add_order_btn is found but batch_bottom_ll is not, the break leaves id at
     * R.id.batch_bottom_ll, and the exception names that resource. findViewById searches rootView
     * and all its descendants, not only its direct children.
     */
    public static ActivityChineseFoodOrderDetailBinding bind(View rootView) {
        // Declared outside the labeled block so its last value can still be read after a break.
        int id;
        // Any break skips the return at the end of this block and falls through to the throw. The
        // block itself never completes normally.
        missingId: {
            id = R.id.add_order_btn;
            // A view with this ID but another class fails this cast with ClassCastException rather
            // than the missing-view exception. The same holds for each cast below.
            StateButton addOrderBtn = (StateButton) rootView.findViewById(id);
            if (addOrderBtn == null) {
                break missingId;
            }

            id = R.id.batch_bottom_ll;
            RelativeLayout batchBottomLl = (RelativeLayout) rootView.findViewById(id);
            if (batchBottomLl == null) {
                break missingId;
            }

            id = R.id.cancel_combined_table_btn;
            StateButton cancelCombinedTableBtn = (StateButton) rootView.findViewById(id);
            if (cancelCombinedTableBtn == null) {
                break missingId;
            }

            id = R.id.check_out_btn;
            StateButton checkOutBtn = (StateButton) rootView.findViewById(id);
            if (checkOutBtn == null) {
                break missingId;
            }

            id = R.id.com_bottom_ll;
            LinearLayout comBottomLl = (LinearLayout) rootView.findViewById(id);
            if (comBottomLl == null) {
                break missingId;
            }

            id = R.id.combined_amount_tv;
            AppCompatTextView combinedAmountTv = (AppCompatTextView) rootView.findViewById(id);
            if (combinedAmountTv == null) {
                break missingId;
            }

            id = R.id.combined_table_info_tv;
            TextView combinedTableInfoTv = (TextView) rootView.findViewById(id);
            if (combinedTableInfoTv == null) {
                break missingId;
            }

            id = R.id.combined_table_ll;
            LinearLayout combinedTableLl = (LinearLayout) rootView.findViewById(id);
            if (combinedTableLl == null) {
                break missingId;
            }

            id = R.id.combined_table_order_rv;
            RecyclerView combinedTableOrderRv = (RecyclerView) rootView.findViewById(id);
            if (combinedTableOrderRv == null) {
                break missingId;
            }

            id = R.id.customer_ll;
            LinearLayout customerLl = (LinearLayout) rootView.findViewById(id);
            if (customerLl == null) {
                break missingId;
            }

            id = R.id.customer_tv;
            TextView customerTv = (TextView) rootView.findViewById(id);
            if (customerTv == null) {
                break missingId;
            }

            id = R.id.data_ls;
            ScrollView dataLs = (ScrollView) rootView.findViewById(id);
            if (dataLs == null) {
                break missingId;
            }

            id = R.id.dishes_subtotal_tv;
            AppCompatTextView dishesSubtotalTv = (AppCompatTextView) rootView.findViewById(id);
            if (dishesSubtotalTv == null) {
                break missingId;
            }

            id = R.id.edit_dish_status_btn;
            StateButton editDishStatusBtn = (StateButton) rootView.findViewById(id);
            if (editDishStatusBtn == null) {
                break missingId;
            }

            id = R.id.gift_bottom_ll;
            RelativeLayout giftBottomLl = (RelativeLayout) rootView.findViewById(id);
            if (giftBottomLl == null) {
                break missingId;
            }

            id = R.id.gift_btn;
            StateButton giftBtn = (StateButton) rootView.findViewById(id);
            if (giftBtn == null) {
                break missingId;
            }

            id = R.id.liantai_operation_bottom_ll;
            LinearLayout liantaiOperationBottomLl = (LinearLayout) rootView.findViewById(id);
            if (liantaiOperationBottomLl == null) {
                break missingId;
            }

            id = R.id.more_opera_btn;
            StateButton moreOperaBtn = (StateButton) rootView.findViewById(id);
            if (moreOperaBtn == null) {
                break missingId;
            }

            id = R.id.order_els;
            StaticExpandableListView orderEls = (StaticExpandableListView) rootView.findViewById(id);
            if (orderEls == null) {
                break missingId;
            }

            id = R.id.ordered_list_btn;
            AppCompatButton orderedListBtn = (AppCompatButton) rootView.findViewById(id);
            if (orderedListBtn == null) {
                break missingId;
            }

            id = R.id.people_cnt_tv;
            TextView peopleCntTv = (TextView) rootView.findViewById(id);
            if (peopleCntTv == null) {
                break missingId;
            }

            id = R.id.refund_order_els;
            StaticExpandableListView refundOrderEls = (StaticExpandableListView) rootView.findViewById(id);
            if (refundOrderEls == null) {
                break missingId;
            }

            id = R.id.remark_ll;
            LinearLayout remarkLl = (LinearLayout) rootView.findViewById(id);
            if (remarkLl == null) {
                break missingId;
            }

            id = R.id.remark_tv;
            TextView remarkTv = (TextView) rootView.findViewById(id);
            if (remarkTv == null) {
                break missingId;
            }

            id = R.id.return_list_btn;
            AppCompatButton returnListBtn = (AppCompatButton) rootView.findViewById(id);
            if (returnListBtn == null) {
                break missingId;
            }

            id = R.id.select_all_iv;
            AppCompatImageView selectAllIv = (AppCompatImageView) rootView.findViewById(id);
            if (selectAllIv == null) {
                break missingId;
            }

            id = R.id.service_bell_cnt_tv;
            AppCompatTextView serviceBellCntTv = (AppCompatTextView) rootView.findViewById(id);
            if (serviceBellCntTv == null) {
                break missingId;
            }

            id = R.id.service_bell_ll;
            LinearLayout serviceBellLl = (LinearLayout) rootView.findViewById(id);
            if (serviceBellLl == null) {
                break missingId;
            }

            id = R.id.sync_time_tv;
            AppCompatTextView syncTimeTv = (AppCompatTextView) rootView.findViewById(id);
            if (syncTimeTv == null) {
                break missingId;
            }

            id = R.id.table_info_tv;
            TextView tableInfoTv = (TextView) rootView.findViewById(id);
            if (tableInfoTv == null) {
                break missingId;
            }

            id = R.id.table_ll;
            LinearLayout tableLl = (LinearLayout) rootView.findViewById(id);
            if (tableLl == null) {
                break missingId;
            }

            id = R.id.take_order_btn;
            StateButton takeOrderBtn = (StateButton) rootView.findViewById(id);
            if (takeOrderBtn == null) {
                break missingId;
            }

            id = R.id.title_bar;
            ValririoTitleBar titleBar = (ValririoTitleBar) rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.total_amount_tv;
            TextView totalAmountTv = (TextView) rootView.findViewById(id);
            if (totalAmountTv == null) {
                break missingId;
            }

            id = R.id.total_table_cnt;
            AppCompatTextView totalTableCnt = (AppCompatTextView) rootView.findViewById(id);
            if (totalTableCnt == null) {
                break missingId;
            }

            // The root is cast only here, after every child lookup has passed. A root of another
            // type therefore fails with ClassCastException even though every child was found.
            return new ActivityChineseFoodOrderDetailBinding((LinearLayout) rootView, addOrderBtn,
                    batchBottomLl, cancelCombinedTableBtn, checkOutBtn, comBottomLl,
                    combinedAmountTv, combinedTableInfoTv, combinedTableLl, combinedTableOrderRv,
                    customerLl, customerTv, dataLs, dishesSubtotalTv, editDishStatusBtn,
                    giftBottomLl, giftBtn, liantaiOperationBottomLl, moreOperaBtn, orderEls,
                    orderedListBtn, peopleCntTv, refundOrderEls, remarkLl, remarkTv, returnListBtn,
                    selectAllIv, serviceBellCntTv, serviceBellLl, syncTimeTv, tableInfoTv, tableLl,
                    takeOrderBtn, titleBar, totalAmountTv, totalTableCnt);
        }
        // Turns the numeric ID left by the failed lookup into its full resource name for the
        // message. This local shares the label's name but is a separate variable.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown before any binding exists, so a layout missing a required ID never yields a
        // partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
