package cn.valririo.www.android_phone_pos.navigation;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodChoiceActivity;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodOrderDetailActivity;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.tables.PendingOrderItemDao;

/** Opens the pop-up screens a table's order asks with; each hands its result back under its request code. */
public class ActivityNavigator {
    private static final String PACKAGE = "cn.valririo.www.android_phone_pos.activity.";

    private static Intent choice(Activity activity, int mode) {
        return new Intent(activity, ChineseFoodChoiceActivity.class).putExtra("mode", mode);
    }

    /** The number pad for the people count (result 264: number, type). */
    public static void modifyPeopleCount(Activity activity, int type, int peopleCount, String title) {
        Intent intent = new Intent().setClassName(activity, PACKAGE + "chineseFood.PopNumInputActivity");
        activity.startActivityForResult(intent.putExtra("number", peopleCount).putExtra("type", type).putExtra("title", title), 264);
    }

    /** The remark input (result 42: remark), at most maxLength characters. */
    public static void note(Activity activity, String remark, int maxLength) {
        Intent intent = new Intent().setClassName(activity, PACKAGE + "SortingRemarkInputActivity");
        activity.startActivityForResult(intent.putExtra("remark", remark).putExtra("maxLength", maxLength), 42);
    }

    /** The table's calls for service, to handle (result 380). */
    public static void showServiceBellList(Activity activity, ArrayList<ServiceBell> serviceBells) {
        Intent intent = new Intent().setClassName(activity, PACKAGE + "chineseFood.PopServiceBellOperationActivity");
        activity.startActivityForResult(intent.putExtra("data", serviceBells), 380);
    }

    /** The reason of a gift (result 294: type, msg). */
    public static void sendFreeItem(Activity activity, String reason, int type) {
        activity.startActivityForResult(choice(activity, ChineseFoodChoiceActivity.MODE_REASON).putExtra("msg", reason).putExtra("type", type), ChineseFoodOrderDetailActivity.REQUEST_CODE_SELECTED_DISHES_AND_GIFT);
    }

    /** The dish status to set on the chosen dishes (result 251: arg_operation 0-3). */
    public static void selectDishesStatus(Activity activity, boolean single, boolean editable) {
        activity.startActivityForResult(choice(activity, ChineseFoodChoiceActivity.MODE_OPERATION).putExtra("single", single).putExtra("editable", editable), 251);
    }

    /** The sitting's rounds of ordering: when, and how many dishes. */
    public static void showDiningHistory(Activity activity, TableStatus tableStatus) {
        Set<String> rounds = new LinkedHashSet<>();
        for (PendingOrderItem item : PendingOrderItemDao.getInstance().query("pendingOrderUid=?", new String[]{String.valueOf(tableStatus.getPendingOrderUid())})) {
            if (item.getOrderBatch() != null) rounds.add(item.getOrderBatch().getCreatedDateTime());
        }
        activity.startActivity(choice(activity, ChineseFoodChoiceActivity.MODE_LIST).putStringArrayListExtra("options", new ArrayList<>(rounds)));
    }
}
