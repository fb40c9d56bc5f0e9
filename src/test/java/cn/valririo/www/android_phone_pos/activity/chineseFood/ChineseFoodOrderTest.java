package cn.valririo.www.android_phone_pos.activity.chineseFood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.hardware.my_printer.PrinterManager;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.tables.PendingOrderItemDao;

@RunWith(RobolectricTestRunner.class)
public class ChineseFoodOrderTest {
    @Rule
    public RestaurantHostRule rule = new RestaurantHostRule();
    private ChineseFoodOrderDetailActivity order;

    /** Places an order on table A1 and opens it from the table list. */
    private ChineseFoodOrderDetailActivity openOrder() throws Exception {
        rule.placeOrder(1, "Rice", "3", "Fish", "27");
        ChineseFoodMainActivity tables = ChineseFoodTablesTest.openTables();
        ChineseFoodTablesTest.card(tables, 0).performClick();
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(tables).getNextStartedActivityForResult();
        } while (next.requestCode != 1);
        order = Robolectric.buildActivity(ChineseFoodOrderDetailActivity.class, next.intent).setup().get();
        while (started() != null) {
            shadowOf(order).getNextStartedActivity();
        }
        return order;
    }

    /** A tap, well after the one before (fast repeated taps are dropped). */
    private void tap(int id) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        order.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    private ShadowActivity.IntentForResult started() {
        return shadowOf(order).getNextStartedActivityForResult();
    }

    /** Hands a screen's result back and waits for the host's answer (a toast). */
    private void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data, int toast) throws Exception {
        shadowOf(order).receiveResult(started.intent, resultCode, data);
        RestaurantHostRule.await(() -> order.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void popupEntry(int id) {
        tap(R.id.more_opera_btn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    /** Answers the permission dialog with a cashier's job number and password. */
    private void authorise(String jobNumber, String password) throws Exception {
        RestaurantHostRule.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.job_number_et)).setText(jobNumber);
        ((EditText) dialog.findViewById(R.id.password_et)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private ArrayList<PendingOrderItem> items() {
        return new ArrayList<>(PendingOrderItemDao.getInstance().query("pendingOrderUid=?", new String[]{String.valueOf(order.getPendingOrder().getUid())}));
    }

    @Test
    public void theOrderShowsItsDishesByRoundTotalAndPeople() throws Exception {
        openOrder();
        rule.placeOrder(1, "Tea", "5");
        order.onRefreshData();
        ExpandableListView list = order.findViewById(R.id.order_els);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("¥35.00", text(R.id.total_amount_tv));
        assertEquals("2", text(R.id.people_cnt_tv));
        assertEquals("A1", text(R.id.table_info_tv));
        assertEquals(View.GONE, order.findViewById(R.id.return_list_btn).getVisibility());
    }

    @Test
    public void batchStatusChangeMarksTheDishesServedOnTheHost() throws Exception {
        openOrder();
        popupEntry(R.id.edit_dish_status_tv);
        tap(R.id.select_all_iv);
        tap(R.id.edit_dish_status_btn);
        answer(started(), Activity.RESULT_OK, new Intent().putExtra("arg_operation", 3), R.string.chinese_food_modify_dishes_status_success);
        for (PendingOrderItem item : items()) assertEquals("ServeOfFood", item.getDishesStatus().name());
        assertEquals(View.VISIBLE, order.findViewById(R.id.com_bottom_ll).getVisibility());
    }

    @Test
    public void returningDishesNeedsAuthorisationAndPrintsTheCancelTicket() throws Exception {
        openOrder();
        popupEntry(R.id.dishes_refund_tv);
        authorise("1001", "1234");
        assertNull(started());
        authorise("2002", "9");
        ShadowActivity.IntentForResult dishes = started();
        assertEquals(367, dishes.requestCode);
        ArrayList<PendingOrderItem> all = items();
        ArrayList<PendingOrderItem> selected = new ArrayList<>(all.subList(0, 1));
        ArrayList<PendingOrderItem> remain = new ArrayList<>(all.subList(1, 2));
        answer(dishes, Activity.RESULT_OK, new Intent().putExtra("argu_dish_type", 0).putExtra("argu_select_data", selected)
                .putExtra("argu_remain_data", remain).putExtra("msg", "cold"), R.string.return_food_success);
        assertEquals(1, items().size());
        assertEquals("¥27.00", text(R.id.total_amount_tv));
        assertEquals("Returned ×1", text(R.id.return_list_btn));
        String ticket = PrinterManager.getInstance().getPrinted().get(PrinterManager.getInstance().getPrinted().size() - 1);
        assertTrue(ticket, ticket.startsWith("正餐撤菜: cold") && ticket.contains("Rice"));
    }

    @Test
    public void movingDishesHandsThemBackToTheTableList() throws Exception {
        openOrder();
        rule.host.printed.clear();
        popupEntry(R.id.dishes_turn_tv);
        authorise("2002", "9");
        ArrayList<PendingOrderItem> all = items();
        shadowOf(order).receiveResult(started().intent, Activity.RESULT_OK, new Intent().putExtra("argu_dish_type", 1)
                .putExtra("argu_select_data", new ArrayList<>(all.subList(1, 2))).putExtra("argu_remain_data", new ArrayList<>(all.subList(0, 1))));
        assertTrue(order.isFinishing());
        assertEquals(1, shadowOf(order).getResultCode());
        Intent result = shadowOf(order).getResultIntent();
        assertEquals("Fish", ((cn.valririo.www.hostclient.objects.PendingOrderExtend) result.getSerializableExtra("to_pendingOrderExtend")).getOrderItems().get(0).getProductName());
    }
}
