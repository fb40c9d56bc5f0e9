package cn.valririo.www.android_phone_pos.androidutil;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.SortingPopSingleItemSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.comm.PopupDatePickerActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodChoiceActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem;
import cn.valririo.www.database.table.PendingOrderDao;
import cn.valririo.www.database.table.TableStatusTable;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.SdkRestaurantTable;

/** Opens the screens of a table's order; each hands its result back under its request code. */
public class DateRangeDialog {
    private static final String PACKAGE = "cn.valririo.www.android_phone_pos.activity.chineseFood.";

    static Intent choice(Activity activity, int mode) {
        return new Intent(activity, ChineseFoodChoiceActivity.class).putExtra("mode", mode);
    }

    /** The order's service fees, to look at and edit. */
    public static void showServiceFeeInfo(Activity activity, List<ServiceFeeInfo> serviceFeeInfos) {
        Intent intent = new Intent().setClassName(activity, PACKAGE + "PopChineseFoodServiceFeeEditActivity");
        intent.putExtra("argu_data", serviceFeeInfos == null ? new ArrayList<>() : new ArrayList<>(serviceFeeInfos));
        activity.startActivityForResult(intent, 353);
    }

    /** What to do with the chosen dishes (result 251); a single dish may also be returned, moved or edited. */
    public static void openOrderItemEdit(Activity activity, boolean single, boolean editable) {
        activity.startActivityForResult(choice(activity, ChineseFoodChoiceActivity.MODE_OPERATION).putExtra("single", single), 251);
    }

    public static void startCheckout(Activity activity, SdkRestaurantTable table, long tableStatusUid, PendingOrder pendingOrder, String msg) {
        activity.startActivityForResult(new Intent(activity, CheckoutNewActivity.class).putExtra("argu_table", table), 16);
    }

    public static void startOrderCheckout(Activity activity, SdkRestaurantTable table, long tableStatusUid, PendingOrder pendingOrder, String msg) {
        startCheckout(activity, table, tableStatusUid, pendingOrder, msg);
    }

    /** Asks for the reason (msg) of the dishes' return (result 294). */
    public static void showMessage(Activity activity, String msg, int type) {
        activity.startActivityForResult(choice(activity, ChineseFoodChoiceActivity.MODE_REASON).putExtra("msg", msg).putExtra("type", type), 294);
    }

    /** Asks how many to return, up to quantity (result 329). */
    public static void showQuantityInput(Activity activity, BigDecimal quantity, String title) {
        Intent intent = new Intent().setClassName(activity, PACKAGE + "PopQuantityInputActivity");
        activity.startActivityForResult(intent.putExtra("quantity", quantity).putExtra("title", title), 329);
    }

    /** Which dishes to return (dishType 0) or move to another table (1) (result 367). */
    public static void startDishesOperation(Activity activity, ArrayList<ChineseFoodGroupOrderItem> dishes, int dishType) {
        activity.startActivityForResult(choice(activity, ChineseFoodChoiceActivity.MODE_DISHES).putExtra("dishes", dishes).putExtra("dish_type", dishType), 367);
    }

    /** Which dishes to give (result 368). */
    public static void startDishesGift(Activity activity, ArrayList<ChineseFoodGroupOrderItem> dishes) {
        activity.startActivityForResult(choice(activity, ChineseFoodChoiceActivity.MODE_DISHES).putExtra("dishes", dishes).putExtra("gift", true), 368);
    }

    /** The payments taken on the table's orders. */
    public static void startPaidOrderList(Activity activity, SdkRestaurantTable table) {
        ArrayList<String> lines = new ArrayList<>();
        for (TableStatus status : TableStatusTable.getInstance().query("tableUid=?", new String[]{String.valueOf(table.getUid())})) {
            for (PendingOrderPayment payment : PendingOrderDao.getInstance().query("pendingOrderUid=?", new String[]{String.valueOf(status.getPendingOrderUid())})) {
                lines.add(payment.getPendingOrderUid() + "  " + DecimalUtil.formatAmount(payment.getAmount()));
            }
        }
        activity.startActivity(choice(activity, ChineseFoodChoiceActivity.MODE_LIST).putStringArrayListExtra("options", lines));
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** Picks one of the items (result 215: the position). */
    public static void show(Activity activity, String title, ArrayList<SingleItemSelectBean> items, int defaultPosition, String buttonText) {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) values[i] = items.get(i).getName();
        Intent intent = new Intent(activity, SortingPopSingleItemSelectorActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", values);
        intent.putExtra("defaultPosition", defaultPosition);
        intent.putExtra("buttonText", buttonText);
        activity.startActivityForResult(intent, 215);
    }

    public static void openFlowPrint(Activity activity) {
        if (activity != null) activity.startActivity(new Intent(activity, PopupDatePickerActivity.class).putExtra("title", activity.getString(R.string.flow_print)));
    }

    public static void openDatePrint(Activity activity) {
        if (activity != null) activity.startActivity(new Intent(activity, PopupDatePickerActivity.class).putExtra("title", activity.getString(R.string.date_print)));
    }
}
