/*
 * Robolectric tests of the dine-in order detail screen driven against RestaurantHostRule's host.
 * Each test places an order and opens it from the table list. It then drives taps, the "more"
 * pop-up and the permission dialog. Child screens are not run; instead their results are handed
 * back with receiveResult, and the test waits for the toast or screen change the host's answer
 * triggers. Checks cover the screen, the local PendingOrderItemDao copy, the host
 * (rule.tableStatus, rule.host.printed) and PrinterManager.getPrinted(). The order, tables and
 * orderIntent fields are set by openPlacedOrder and read by the other helpers.
 */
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
import hardware.my_printer.PrinterManager;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.tables.PendingOrderItemDao;

@RunWith(RobolectricTestRunner.class)
public class ChineseFoodOrderTest {
    @Rule
    public RestaurantHostRule rule = new RestaurantHostRule();
    /**
     * Set by openPlacedOrder; every helper below reads it, so each test must open an order first.
     */
    private ChineseFoodOrderDetailActivity order;
    private ChineseFoodMainActivity tables;
    /**
     * The intent the table list used to start the order screen, kept so the table list can later
     * be handed the order screen's result.
     */
    private Intent orderIntent;

    /** Places an order on table A1 and opens it from the table list. */
    private ChineseFoodOrderDetailActivity openOrder() throws Exception {
        // Two dishes on table 1, Rice ¥3 and Fish ¥27, total ¥30.00.
        rule.placeOrder(1, "Rice", "3", "Fish", "27");
        return openPlacedOrder();
    }

    /**
     * Opens table A1's existing order; for tests that place or change the order themselves before
     * opening.
     */
    private ChineseFoodOrderDetailActivity openPlacedOrder() throws Exception {
        tables = ChineseFoodTablesTest.openTables();
        // The loop skips screens the tap starts with other request codes until it reaches code 1,
        // the order detail screen.
        ChineseFoodTablesTest.card(tables, 0).performClick();
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(tables).getNextStartedActivityForResult();
        } while (next.requestCode != 1);
        orderIntent = next.intent;
        order = Robolectric.buildActivity(ChineseFoodOrderDetailActivity.class, next.intent).setup().get();
        // Drains screens the order screen started while it was set up, so started() later returns
        // only what the test triggered.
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
        // Pops the next screen started for a result, or null when none was started; each call
        // consumes one.
        return shadowOf(order).getNextStartedActivityForResult();
    }

    /** Hands a screen's result back and waits for the host's answer (a toast). */
    private void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data, int toast) throws Exception {
        shadowOf(order).receiveResult(started.intent, resultCode, data);
        // The host answers asynchronously, so this polls until the latest toast matches the
        // expected string resource.
        RestaurantHostRule.await(() -> order.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void popupEntry(int id) {
        // Opens the "more" pop-up and clicks one entry; any permission dialog the entry raises is
        // answered separately by authorise.
        tap(R.id.more_opera_btn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    /** Answers the permission dialog with a cashier's job number and password. */
    private void authorise(String jobNumber, String password) throws Exception {
        // The dialog may appear only after a round trip, so it is waited for before its fields are
        // filled.
        RestaurantHostRule.await(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.job_number_et)).setText(jobNumber);
        ((EditText) dialog.findViewById(R.id.password_et)).setText(password);
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    private ArrayList<PendingOrderItem> items() {
        // Only the open order's items, filtered on its pendingOrderUid.
        return new ArrayList<>(PendingOrderItemDao.getInstance().query("pendingOrderUid=?", new String[]{String.valueOf(order.getPendingOrder().getUid())}));
    }

    @Test
    public void theOrderShowsItsDishesByRoundTotalAndPeople() throws Exception {
        openOrder();
        // A second order on the same table adds a round with Tea ¥5: two groups, the first holding
        // Rice and Fish, total 30 + 5 = ¥35.00.
        rule.placeOrder(1, "Tea", "5");
        // The screen does not follow host changes by itself here, so it is reloaded.
        order.onRefreshData();
        ExpandableListView list = order.findViewById(R.id.order_els);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("¥35.00", text(R.id.total_amount_tv));
        assertEquals("2", text(R.id.people_cnt_tv));
        assertEquals("A1", text(R.id.table_info_tv));
        // With nothing returned, the returned-dishes button stays hidden.
        assertEquals(View.GONE, order.findViewById(R.id.return_list_btn).getVisibility());
    }

    @Test
    public void batchStatusChangeMarksTheDishesServedOnTheHost() throws Exception {
        openOrder();
        popupEntry(R.id.edit_dish_status_tv);
        tap(R.id.select_all_iv);
        tap(R.id.edit_dish_status_btn);
        // Operation 3 from the status screen is answered on the host, after which every item of
        // the order reads ServeOfFood.
        answer(started(), Activity.RESULT_OK, new Intent().putExtra("arg_operation", 3), R.string.chinese_food_modify_dishes_status_success);
        for (PendingOrderItem item : items()) assertEquals("ServeOfFood", item.getDishesStatus().name());
        assertEquals(View.VISIBLE, order.findViewById(R.id.com_bottom_ll).getVisibility());
    }

    @Test
    public void returningDishesNeedsAuthorisationAndPrintsTheCancelTicket() throws Exception {
        openOrder();
        popupEntry(R.id.dishes_refund_tv);
        // The first credentials are refused, so no dish screen starts; the second pair is accepted
        // and the dish screen starts with request 367.
        authorise("1001", "1234");
        assertNull(started());
        authorise("2002", "9");
        ShadowActivity.IntentForResult dishes = started();
        assertEquals(367, dishes.requestCode);
        ArrayList<PendingOrderItem> all = items();
        // The first item (Rice) is returned, the second (Fish) remains, with "cold" as the reason,
        // which then heads the printed cancel ticket.
        ArrayList<PendingOrderItem> selected = new ArrayList<>(all.subList(0, 1));
        ArrayList<PendingOrderItem> remain = new ArrayList<>(all.subList(1, 2));
        answer(dishes, Activity.RESULT_OK, new Intent().putExtra("argu_dish_type", 0).putExtra("argu_select_data", selected)
                .putExtra("argu_remain_data", remain).putExtra("msg", "cold"), R.string.return_food_success);
        assertEquals(1, items().size());
        assertEquals("¥27.00", text(R.id.total_amount_tv));
        // After the return the button appears and shows the count of returned dishes.
        assertEquals("Returned ×1", text(R.id.return_list_btn));
        tap(R.id.return_list_btn);
        tap(R.id.return_list_btn);
        // After the two taps the button is activated and the returned-dishes list is visible.
        assertTrue(order.findViewById(R.id.return_list_btn).isActivated());
        assertEquals(View.VISIBLE, order.findViewById(R.id.refund_order_els).getVisibility());
        String ticket = PrinterManager.getPrinted().get(PrinterManager.getPrinted().size() - 1);
        assertTrue(ticket, ticket.startsWith("正餐撤菜: cold") && ticket.contains("Rice"));
    }

    @Test
    public void movingDishesHandsThemBackToTheTableList() throws Exception {
        openOrder();
        // Clears the host's print log so later checks see only what this test prints.
        rule.host.printed.clear();
        popupEntry(R.id.dishes_turn_tv);
        authorise("2002", "9");
        ArrayList<PendingOrderItem> all = items();
        // Dish type 1 moves the selected Fish and keeps Rice. The order screen then finishes with
        // result code 1, handing the moved dishes to the table list.
        shadowOf(order).receiveResult(started().intent, Activity.RESULT_OK, new Intent().putExtra("argu_dish_type", 1)
                .putExtra("argu_select_data", new ArrayList<>(all.subList(1, 2))).putExtra("argu_remain_data", new ArrayList<>(all.subList(0, 1))));
        assertTrue(order.isFinishing());
        assertEquals(1, shadowOf(order).getResultCode());
        Intent result = shadowOf(order).getResultIntent();
        assertEquals("Fish", ((cn.valririo.www.hostclient.objects.PendingOrderExtend) result.getSerializableExtra("to_pendingOrderExtend")).getOrderItems().get(0).getProductName());
        // The saved orderIntent pairs the result with the request the table list made; tapping
        // card 1 then picks table 2 as the target.
        shadowOf(tables).receiveResult(orderIntent, 1, result);
        ChineseFoodTablesTest.card(tables, 1).performClick();
        // The source's and the target's orders are two requests in flight at once: both answers are waited for.
        RestaurantHostRule.await(() -> ChineseFoodTablesTest.text(ChineseFoodTablesTest.card(tables, 1), R.id.total_amount_tv).equals("¥27.00")
                && ChineseFoodTablesTest.text(ChineseFoodTablesTest.card(tables, 0), R.id.total_amount_tv).equals("¥3.00"));
    }

    @Test
    public void givingDishesAndCancellingTheGiftGoThroughTheHost() throws Exception {
        openOrder();
        popupEntry(R.id.dishes_gift_tv);
        authorise("2002", "9");
        ShadowActivity.IntentForResult gift = started();
        assertEquals(368, gift.requestCode);
        ArrayList<PendingOrderItem> all = items();
        // Rice is cloned as a gift with zero subtotal and discount. The remaining list carries
        // Fish plus the gifted Rice, so the total becomes 27 + 0 = ¥27.00.
        PendingOrderItem given = all.get(0).clone();
        given.setGift(true);
        given.setSubTotal(java.math.BigDecimal.ZERO);
        given.setManualDiscount(java.math.BigDecimal.ZERO);
        ArrayList<PendingOrderItem> remain = new ArrayList<>(all.subList(1, 2));
        remain.add(given);
        ArrayList<PendingOrderItem> selected = new ArrayList<>();
        selected.add(given);
        answer(gift, Activity.RESULT_OK, new Intent().putExtra("argu_tpye", 0).putExtra("argu_select_data", selected)
                .putExtra("argu_remain_data", remain), R.string.dishes_gift_success);
        assertEquals("¥27.00", text(R.id.total_amount_tv));
        assertTrue(PrinterManager.getPrinted().get(PrinterManager.getPrinted().size() - 1).startsWith("赠菜 A1"));
        // With a gift on the order, the same entry opens the choice list for cancelling it, and
        // the test answers no permission dialog this time.
        popupEntry(R.id.dishes_gift_tv);
        ShadowActivity.IntentForResult cancel = started();
        ChineseFoodChoiceActivity pick = Robolectric.buildActivity(ChineseFoodChoiceActivity.class, cancel.intent).setup().get();
        // Picking row 0 and confirming cancels the gift, restoring Rice's ¥3: total ¥30.00.
        ChineseFoodMenuTest.row(pick, R.id.dishes_rv, 0).performClick();
        pick.findViewById(R.id.ok_btn).performClick();
        answer(cancel, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent(), R.string.dishes_cancel_gift_success);
        assertEquals("¥30.00", text(R.id.total_amount_tv));
    }

    @Test
    public void editingOneDishChangesItsQuantityOnTheHost() throws Exception {
        openOrder();
        ExpandableListView list = order.findViewById(R.id.order_els);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Flat position 1 is the first dish under the expanded round header at position 0, i.e.
        // Rice; it starts the dish operation screen with request 251.
        list.performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult operation = started();
        assertEquals(251, operation.requestCode);
        // Operation 6 opens the product detail screen (request 9) for the chosen dish.
        shadowOf(order).receiveResult(operation.intent, Activity.RESULT_OK, new Intent().putExtra("arg_operation", 6));
        ShadowActivity.IntentForResult detail = started();
        assertEquals(9, detail.requestCode);
        cn.valririo.www.mo.Product product = (cn.valririo.www.mo.Product) detail.intent.getSerializableExtra("product");
        assertEquals("Rice", product.getSdkProduct().getName());
        // Rice set to quantity 3 at ¥3 gives 9, plus Fish 27: ¥36.00.
        product.setQty(new java.math.BigDecimal(3));
        answer(detail, Activity.RESULT_OK, new Intent().putExtra("product", product), R.string.update_success);
        assertEquals("¥36.00", text(R.id.total_amount_tv));
    }

    @Test
    public void peopleCountRemarkAndServiceCallsGoToTheHost() throws Exception {
        rule.placeOrder(1, "Rice", "3", "Fish", "27");
        // Another device raises a service call for table 1.
        rule.asOtherDevice(3002, "{\"tableUid\":1,\"tableNo\":\"A1\",\"serviceItems\":\"water\"}");
        // The call for service reaches the local copy with the next sync: waited for, before the table is opened.
        boolean[] synced = {false};
        // The synced flag is set when the host answers this request; the service call reaches the
        // local copy with that sync.
        cn.valririo.www.hostclient.communication.extension.HostClientExtension.getInstance().send(1001, null, info -> synced[0] = true);
        RestaurantHostRule.await(() -> synced[0]);
        openPlacedOrder();
        assertEquals("1", text(R.id.service_bell_cnt_tv));
        tap(R.id.people_cnt_tv);
        ShadowActivity.IntentForResult people = started();
        PopNumInputActivity pad = Robolectric.buildActivity(PopNumInputActivity.class, people.intent).setup().get();
        // The number pad's digit 5 is pressed, and the count is then read back from the pad's
        // result rather than assumed.
        pad.findViewById(R.id.num_5).performClick();
        pad.findViewById(R.id.ok_btn).performClick();
        int count = shadowOf(pad).getResultIntent().getIntExtra("number", 0);
        answer(people, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent(), R.string.update_success);
        assertEquals(String.valueOf(count), text(R.id.people_cnt_tv));
        // The new people count is also checked on the host's table status.
        assertEquals(count, rule.tableStatus(1).getPeopleCount());
        tap(R.id.remark_ll);
        ShadowActivity.IntentForResult remark = started();
        assertEquals(42, remark.requestCode);
        // The people-count answer also toasted update_success, so without the reset the wait below
        // would pass at once on that old toast.
        ShadowToast.reset();
        answer(remark, Activity.RESULT_OK, new Intent().putExtra("remark", "no chili"), R.string.update_success);
        assertEquals("no chili", order.getPendingOrder().getRemark());
        tap(R.id.service_bell_ll);
        ShadowActivity.IntentForResult bells = started();
        assertEquals(380, bells.requestCode);
        PopServiceBellOperationActivity pop = Robolectric.buildActivity(PopServiceBellOperationActivity.class, bells.intent).setup().get();
        // Picks the first service item and confirms; after the result the bell row is hidden.
        shadowOf((android.widget.ListView) pop.findViewById(R.id.item_ls)).performItemClick(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pop.findViewById(R.id.ok_btn).performClick();
        RestaurantHostRule.await(pop::isFinishing);
        shadowOf(order).receiveResult(bells.intent, shadowOf(pop).getResultCode(), null);
        assertEquals(View.GONE, order.findViewById(R.id.service_bell_ll).getVisibility());
    }

    @Test
    public void checkoutTakesThePaymentAndTheTableWaitsToBeCleared() throws Exception {
        openOrder();
        // With the front-desk right set, checkout starts the payment screen (request 16) instead
        // of asking for authorisation.
        cn.valririo.www.app.RamStatic.cashierData.loginCashier.setAuthFrontend(1);
        tap(R.id.check_out_btn);
        RestaurantHostRule.await(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult checkout = started();
        assertEquals(16, checkout.requestCode);
        android.view.ViewGroup pay = (android.view.ViewGroup) Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity.class,
                checkout.intent).setup().get().findViewById(R.id.pay_btn).getParent();
        // The pay button's first sibling shows the amount due, the full ¥30.00.
        assertEquals("¥30.00", ((TextView) pay.getChildAt(0)).getText().toString());
        // While this device's checkout is open, the host answers another device's request on the
        // same table with the msg asserted here.
        assertEquals("该桌台正在其他设备结账", new com.google.gson.JsonParser().parse(rule.asOtherDevice(1005, "{\"tableStatusUid\":" + order.table.getTableStatus().getUid() + "}")).getAsJsonObject().get("msg").getAsString());
        answer(checkout, Activity.RESULT_OK, new Intent().putExtra("sn", "T1"), R.string.payment_successful);
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        ChineseFoodMainActivity tables = ChineseFoodTablesTest.openTables();
        // After payment the table waits to be cleared rather than going straight to free.
        assertEquals("To clear", ChineseFoodTablesTest.text(ChineseFoodTablesTest.card(tables, 0), R.id.table_status_tv));
    }

    @Test
    public void anOrderAnotherDevicePaidIsNotCheckedOutAgain() throws Exception {
        openOrder();
        // Another device reports this table paid; the sync below brings that to the local copy
        // before checkout is tried.
        rule.asOtherDevice(2007, "{\"tableStatusUid\":" + order.table.getTableStatus().getUid() + "}");
        boolean[] synced = {false};
        cn.valririo.www.hostclient.communication.extension.HostClientExtension.getInstance().send(1001, null, info -> synced[0] = true);
        RestaurantHostRule.await(() -> synced[0]);
        cn.valririo.www.app.RamStatic.cashierData.loginCashier.setAuthFrontend(1);
        tap(R.id.check_out_btn);
        RestaurantHostRule.await(() -> ShadowDialog.getLatestDialog() != null);
        // A dialog is shown and no payment screen is started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started());
    }

    @Test
    public void checkoutWithoutTheFrontDeskRightAsksForAuthorisation() throws Exception {
        openOrder();
        tap(R.id.check_out_btn);
        // Without the front-desk right, a permission dialog appears instead of the payment screen.
        RestaurantHostRule.await(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(started());
    }

    @Test
    public void voidingTheOrderFreesTheTableAndPrintsTheCancelTicket() throws Exception {
        openOrder();
        popupEntry(R.id.order_invalid_tv);
        authorise("2002", "9");
        // Voiding finishes the screen with RESULT_OK, prints the cancel ticket locally and frees
        // the table.
        RestaurantHostRule.await(() -> order.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        String ticket = PrinterManager.getPrinted().get(PrinterManager.getPrinted().size() - 1);
        assertTrue(ticket, ticket.startsWith("正餐撤单") && ticket.contains("Fish"));
        ChineseFoodMainActivity tables = ChineseFoodTablesTest.openTables();
        assertEquals("Free", ChineseFoodTablesTest.text(ChineseFoodTablesTest.card(tables, 0), R.id.table_status_tv));
    }

    @Test
    public void ticketsPrintOnTheHostInHostModeElseOnThePrinter() throws Exception {
        openOrder();
        popupEntry(R.id.pre_ticket_print_tv);
        // In host mode 2 the pre-ticket is printed by the host, so it lands in the host's log, not
        // on the local printer.
        RestaurantHostRule.await(() -> rule.host.printed.size() == 1);
        assertTrue(rule.host.printed.get(0), rule.host.printed.get(0).startsWith("preTicket A1 Rice×1 Fish×1 30"));
        // AppConfig.hostMode is static; it is set to 0 only around the two prints and restored to
        // 2 in finally so other tests keep host printing.
        cn.valririo.www.app.AppConfig.hostMode = 0;
        try {
            popupEntry(R.id.table_print_tv);
            popupEntry(R.id.label_print_tv);
        } finally {
            cn.valririo.www.app.AppConfig.hostMode = 2;
        }
        java.util.List<String> printed = PrinterManager.getPrinted();
        // The table ticket is third from last in the local print log and the label is last.
        assertTrue(printed.get(printed.size() - 3), printed.get(printed.size() - 3).startsWith("桌台单 Rice×1 Fish×1\nA1"));
        assertEquals("标签 A1 Fish ×1", printed.get(printed.size() - 1));
    }

    @Test
    public void aHostThatDoesNotAnswerStopsCheckoutWithAWarning() throws Exception {
        openOrder();
        // With the host stopped, the add-order tap ends in a warning dialog and starts no screen.
        rule.host.stop();
        tap(R.id.add_order_btn);
        RestaurantHostRule.await(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(started());
    }

    @Test
    public void anotherDeviceVoidingTheOrderRaisesAWarning() throws Exception {
        openOrder();
        // Another device voids this order; this device raises a warning dialog.
        rule.asOtherDevice(2006, "{\"tableStatusUid\":" + order.table.getTableStatus().getUid() + "}");
        RestaurantHostRule.await(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void theOrdersMemberIsLookedUpAndShown() throws Exception {
        standin.ApiServer api = standin.ApiServer.start();
        try {
            // Points the app's base URL at the local API server before the order is opened.
            cn.valririo.www.manager.ManagerConf.saveToLocal(cn.valririo.www.http.ApiUrls.BASE_URL_KEY, api.url());
            // The order is placed with member uid 5, which the API server does not know yet.
            rule.customerUid = 5;
            openOrder();
            // The first lookup fails with a toast; the wait also requires the loading fragment to
            // be gone, so the later refresh is not overlapped.
            RestaurantHostRule.await(() -> "No such member".equals(ShadowToast.getTextOfLatestToast()) && order.getSupportFragmentManager().findFragmentByTag("loading") == null);
            // After the member is added, a refresh shows their name and phone and sets them as the
            // selling data's login member.
            api.addCustomer("{\"uid\":5,\"name\":\"Mia\",\"tel\":\"138\"}", "{\"customerCoupons\":[]}");
            order.onRefreshData();
            RestaurantHostRule.await(() -> text(R.id.customer_tv).equals("Mia 138") && order.getSupportFragmentManager().findFragmentByTag("loading") == null);
            assertEquals(5, cn.valririo.www.app.RamStatic.sellingMrg.getSellingData().getLoginMember().getUid());
        } finally {
            api.stop();
        }
    }

    @Test
    public void theTablesOperationRecordsAreShown() throws Exception {
        standin.ApiServer api = standin.ApiServer.start();
        try {
            cn.valririo.www.manager.ManagerConf.saveToLocal(cn.valririo.www.http.ApiUrls.BASE_URL_KEY, api.url());
            // A record logged for table 1 on the API server.
            api.addTableLog(1, "12:00 Ann returned Rice×1");
            openOrder();
            popupEntry(R.id.operation_record_tv);
            RestaurantHostRule.await(() -> shadowOf(order).peekNextStartedActivity() != null);
            // The operation record screen is given a page URL, and the page served there lists the
            // record as an item.
            try (java.io.InputStream page = new java.net.URL(shadowOf(order).getNextStartedActivity().getStringExtra("args_url")).openStream()) {
                assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<li>12:00 Ann returned Rice×1</li>"));
            }
        } finally {
            api.stop();
        }
    }
}
