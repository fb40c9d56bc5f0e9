/*
 * Robolectric tests drive the restaurant pop-ups end to end. Each builds the real activities and
 * feeds them bus events, taps and typed digits. Because Robolectric only records started
 * activities and does not run them, each pop-up's result is handed back to the screen that started
 * it with receiveResult. Orders reach the local host through HostClientExtension, and the tests
 * wait for background answers with RestaurantHostRule.await. The RFID tests also start an
 * ApiServer and point ManagerConf's base URL at it before any screen opens, while products,
 * bindings and tickets are written straight into the database.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductSearchActivity;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.database.ProductBindingDao;
import hardware.my_printer.PrinterManager;
import cn.valririo.www.hostclient.communication.extension.HostClientExtension;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import cn.valririo.www.http.ApiUrls;
import cn.valririo.www.manager.ManagerConf;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.setting.CardSettings;
import cn.valririo.www.tables.PendingOrderItemDao;
import standin.ApiServer;
import uhfreader.UhfReader;

/** The restaurant's pop-ups: RFID cards of a product, service fees, table-card items, quantities, hang receipts. */
@RunWith(RobolectricTestRunner.class)
public class ChineseFoodPopupsTest {
    /**
     * Gives each test a fresh host, database, cashier and click-guard state; its placeOrder and
     * asOtherDevice are used by the table-card and checkout tests.
     */
    @Rule
    public RestaurantHostRule rule = new RestaurantHostRule();
    /**
     * Set by openBinding so a test can later hand the binding screen's result back to the main
     * screen it came from.
     */
    private MainActivity main;
    /**
     * The binding screen's start request, recorded by openBinding; receiveResult needs its intent
     * to route the result back.
     */
    private ShadowActivity.IntentForResult bindingIntent;

    /**
     * Inserts a product row whose barcode is "69" followed by the uid, so uid 5 gives "695";
     * sellPrice is stored as the given string.
     */
    private static void product(long uid, String name, String price) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        values.put("barcode", "69" + uid);
        values.put("sellPrice", price);
        DatabaseHolder.getDatabase().insert("product", null, values);
    }

    /**
     * Writes the binding only into the local rfidProductBinding table and not to the back end, so
     * a test can make the two disagree.
     */
    private static void boundHere(long productUid, String cardId) {
        ContentValues values = new ContentValues();
        values.put("productUid", productUid);
        values.put("rfidCardId", cardId);
        DatabaseHolder.getDatabase().insert("rfidProductBinding", null, values);
    }

    /** The main screen's RFID entry, the product found by name: its binding screen. */
    private ChineseFoodRFIDProductBindingActivity openBinding(String name) {
        // Stored before MainActivity is built, so the setting is already in place when the screen
        // sets up its entries.
        RuntimeEnvironment.getApplication().getSharedPreferences("card_settings", 0).edit().putBoolean("rfidEnabled", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout entries = main.findViewById(R.id.entry_ll);
        // Clicks every entry whose label equals the RFID binding string; each child of entry_ll is
        // cast to Button.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((Button) entries.getChildAt(i)).getText().toString().equals(main.getString(R.string.rfid_product_binding))) {
                entries.getChildAt(i).performClick();
            }
        }
        // The entry starts a product search for result, which is then built as its own activity
        // from that intent.
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        ProductSearchActivity finder = Robolectric.buildActivity(ProductSearchActivity.class, search.intent).setup().get();
        ((EditText) finder.findViewById(R.id.keyword_et)).setText(name);
        ListView found = finder.findViewById(R.id.product_ls);
        // Picks the first match, using the adapter's id for row 0 so the click carries the same id
        // a real row tap would.
        found.performItemClick(null, 0, found.getAdapter().getItemId(0));
        // Forwarding the chosen product makes the main screen start the binding screen, which is
        // picked up next and built.
        shadowOf(main).receiveResult(search.intent, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        bindingIntent = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ChineseFoodRFIDProductBindingActivity.class, bindingIntent.intent).setup().get();
    }

    /**
     * Simulates a card read by posting the event on the bus and idling the main looper, so
     * subscribers have handled it before the test checks the screen; type is passed through as
     * given.
     */
    private static void read(int type, String card) {
        InputEvent event = new InputEvent();
        event.type = type;
        event.data = card;
        BusProvider.getInstance().post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A tap, well after the one before (fast repeated taps are dropped). */
    private static void tap(Activity screen, int id) {
        // Advancing the clock one second before each click keeps the click guard from dropping
        // back-to-back tap calls, as with the second OK in the dish-return test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    /**
     * Builds one order line whose sellPrice is set to the whole subtotal rather than subtotal
     * divided by quantity, so Rice of 3 at 9 gets sellPrice 9.
     */
    private static PendingOrderItem dish(long productUid, String name, String quantity, String subTotal) {
        PendingOrderItem item = new PendingOrderItem();
        item.setProductUid(productUid);
        item.setProductName(name);
        item.setQuantity(new BigDecimal(quantity));
        item.setSubTotal(new BigDecimal(subTotal));
        item.setSellPrice(item.getSubTotal());
        return item;
    }

    /** Places an order of these dishes (and service fees) on table A1, as the menu does. */
    private static void placeOrder(List<ServiceFeeInfo> fees, PendingOrderItem... dishes) throws Exception {
        // One sitting for two people; fees may be null, as in the dish-return test.
        PendingOrderExtend extend = new PendingOrderExtend();
        extend.setOrder(new PendingOrder());
        extend.getOrder().setPeopleCount(2);
        extend.getOrder().setServiceFeeInfos(fees);
        Collections.addAll(extend.getOrderItems(), dishes);
        Map<String, Object> data = new HashMap<>();
        // Always table 1 (A1), which the rule creates with four seats.
        data.put("tableUid", 1L);
        data.put("orderExtends", Collections.singletonList(extend));
        // The one-element array lets the reply callback set a flag that a lambda could not
        // reassign, and await polls that flag while idling the main looper.
        boolean[] done = {false};
        HostClientExtension.getInstance().send(2001, data, info -> done[0] = true);
        RestaurantHostRule.await(() -> done[0]);
    }

    /** Table A1's order, opened from the table list. */
    private static ChineseFoodOrderDetailActivity openOrder() {
        // Opens the table list and clicks the first card, A1.
        ChineseFoodMainActivity tables = ChineseFoodTablesTest.openTables();
        ChineseFoodTablesTest.card(tables, 0).performClick();
        ShadowActivity.IntentForResult next;
        // Skips any other started activities until it reaches the one with request code 1, which
        // is built as the order detail screen.
        do {
            next = shadowOf(tables).getNextStartedActivityForResult();
        } while (next.requestCode != 1);
        ChineseFoodOrderDetailActivity order = Robolectric.buildActivity(ChineseFoodOrderDetailActivity.class, next.intent).setup().get();
        while (shadowOf(order).getNextStartedActivityForResult() != null) ;
        return order;
    }

    private static View row(ListView list, int position) {
        // Measuring and laying out at 480x800 makes the list create its row views; getChildAt
        // counts visible rows, which match adapter positions here because a freshly laid-out list
        // sits at the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    @Test
    public void aProductsCardsAreBoundOnTheBackEndExceptThoseBoundAlready() throws Exception {
        // This is the back end the binding screen posts to; it is stopped in finally so that a
        // failed assertion still frees it.
        ApiServer api = ApiServer.start();
        try {
            ManagerConf.saveToLocal(ApiUrls.BASE_URL_KEY, api.url());
            product(5, "Duck", "38");
            // E1 is bound only locally, so the screen opens with a bound count of 1.
            boundHere(5, "E1");
            ChineseFoodRFIDProductBindingActivity binding = openBinding("Duck");
            assertEquals("1", text(binding, R.id.count_tv));
            // E1 is read again, then E3 arrives from a reader round and E4 is read; only E3 and E4
            // are added, giving 2 to add with one filtered out as already bound.
            read(9, "E1");
            UhfReader.round(Collections.singletonMap("E3", -40));
            read(0, "E4");
            assertEquals("2", text(binding, R.id.add_tv));
            assertEquals("（已筛除1个已绑定）", text(binding, R.id.ignore_tv));
            // Binding posts the new cards, and the screen finishes once the back end has answered.
            binding.findViewById(R.id.binding_tv).performClick();
            RestaurantHostRule.await(binding::isFinishing);
            assertEquals(Long.valueOf(5), api.rfidBindings().get("E3"));
            assertEquals(Long.valueOf(5), api.rfidBindings().get("E4"));
            // Handing the binding result back to the main screen makes it show the success toast.
            shadowOf(main).receiveResult(bindingIntent.intent, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        } finally {
            api.stop();
        }
    }

    @Test
    public void aCardBoundToAnotherProductIsRefusedAndClearingUnbindsTheProduct() throws Exception {
        ApiServer api = ApiServer.start();
        try {
            ManagerConf.saveToLocal(ApiUrls.BASE_URL_KEY, api.url());
            product(5, "Duck", "38");
            boundHere(5, "E1");
            // The back end holds E1 on product 5 and E2 on product 6; only E1 is also in the local
            // table.
            api.bindRfid(5, "E1");
            api.bindRfid(6, "E2");
            ChineseFoodRFIDProductBindingActivity binding = openBinding("Duck");
            // E2 is not bound locally, so it is listed to add, but the back end refuses it and the
            // screen stays open.
            read(9, "E2");
            binding.findViewById(R.id.binding_tv).performClick();
            RestaurantHostRule.await(() -> "RFID card E2 is bound to another product".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(binding.isFinishing());
            // Clearing removes product 5's cards on the back end and locally while E2 stays with
            // product 6; the outcome message returns in the result intent under msg.
            binding.findViewById(R.id.clear_tv).performClick();
            RestaurantHostRule.await(binding::isFinishing);
            assertEquals("清除成功", shadowOf(binding).getResultIntent().getStringExtra("msg"));
            assertNull(api.rfidBindings().get("E1"));
            assertEquals(Long.valueOf(6), api.rfidBindings().get("E2"));
            assertTrue(ProductBindingDao.query("productUid=?", new String[]{"5"}).isEmpty());
        } finally {
            api.stop();
        }
    }

    @Test
    public void serviceFeesSpreadTheirTotalAndTheOrderKeepsThem() throws Exception {
        List<ServiceFeeInfo> fees = new ArrayList<>();
        // Two fees of 10 and 20, so a shared total splits one third to two thirds.
        fees.add(new ServiceFeeInfo(0, new BigDecimal("10"), new BigDecimal("10"), 1, "Tea"));
        fees.add(new ServiceFeeInfo(0, new BigDecimal("20"), new BigDecimal("20"), 2, "Room"));
        // The second dish, named Service fee, carries 30 next to Rice at 3.
        placeOrder(fees, dish(100, "Rice", "1", "3"), dish(88881238886947888L, "Service fee", "1", "30"));
        ChineseFoodOrderDetailActivity order = openOrder();
        // Advances the clock a second, as tap does, before the row click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ExpandableListView) order.findViewById(R.id.order_els)).performItemClick(null, 2, 0);
        ShadowActivity.IntentForResult edit = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(352, edit.requestCode);
        PopChineseFoodServiceFeeEditActivity pop = Robolectric.buildActivity(PopChineseFoodServiceFeeEditActivity.class, edit.intent).setup().get();
        ListView rows = pop.findViewById(R.id.service_fee_lv);
        // Row 0 holds the total. Typing 10 there spreads it by weight, 10×10/30 = 3.33333 and
        // 10×20/30 = 6.66667. Setting row 2, the Room fee, to 7 then makes the total 3.33333 + 7 =
        // 10.33333.
        row(rows, 0).findViewById(R.id.amount_v).performClick();
        pop.findViewById(R.id.num_1).performClick();
        pop.findViewById(R.id.num_0).performClick();
        row(rows, 2).findViewById(R.id.amount_v).performClick();
        pop.findViewById(R.id.num_7).performClick();
        assertEquals("10.33333", ((TextView) row(rows, 0).findViewById(R.id.amount_et)).getText().toString());
        // OK returns just the two fee entries, without the total row, serialized under argu_data.
        pop.findViewById(R.id.ok_btn).performClick();
        @SuppressWarnings("unchecked")
        List<ServiceFeeInfo> edited = (List<ServiceFeeInfo>) shadowOf(pop).getResultIntent().getSerializableExtra("argu_data");
        assertEquals(2, edited.size());
        assertEquals(0, new BigDecimal("3.33333").compareTo(edited.get(0).getServiceFee()));
        assertEquals(0, new BigDecimal("7").compareTo(edited.get(1).getServiceFee()));
        // Returning the edit makes the order screen send the update; after the success toast the
        // total is 3 + 10.33333, shown as ¥13.33.
        shadowOf(order).receiveResult(edit.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        RestaurantHostRule.await(() -> order.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¥13.33", text(order, R.id.total_amount_tv));
        assertEquals(0, new BigDecimal("7").compareTo(order.getPendingOrder().getServiceFeeInfos().get(1).getServiceFee()));
    }

    @Test
    public void tableCardsShowTheTwoItemsPickedInTheirSetting() throws Exception {
        // Table 1 gets Rice (uid 100) and Fish (uid 102).
        rule.placeOrder(1, "Rice", "3", "Fish", "27");
        ChineseFoodMainActivity tables = ChineseFoodTablesTest.openTables();
        // Another device marks the first stored item, taken to be Rice, as served.
        rule.asOtherDevice(2003, "{\"tableStatusUid\":" + rule.tableStatus(1).getUid() + ",\"itemUids\":["
                + PendingOrderItemDao.getInstance().query(null, null).get(0).getUid() + "],\"status\":\"ServeOfFood\"}");
        tap(tables, R.id.right_2_iv);
        PopChineseFoodTableShowInfoSettingActivity setting = Robolectric.buildActivity(PopChineseFoodTableShowInfoSettingActivity.class,
                shadowOf(tables).getNextStartedActivity()).setup().get();
        // A third pick is refused with a toast and left inactive, so at most two items are saved,
        // in the order picked.
        tap(setting, R.id.people_cnt_ll);
        tap(setting, R.id.served_qty_ll);
        tap(setting, R.id.book_time_ll);
        assertEquals(setting.getString(R.string.select_maximum_two_items), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.findViewById(R.id.book_time_ll).isActivated());
        tap(setting, R.id.ok_btn);
        assertTrue(setting.isFinishing());
        assertEquals("peopleCnt,servedQty", CardSettings.getTableShowInfoSetting());
        View card = ChineseFoodTablesTest.card(tables, 0);
        // People over seats, 2 of 4; the second line then counts 1 of the 2 items served, and the
        // served mark is still hidden.
        assertEquals("2p/4p", ChineseFoodTablesTest.text(card, R.id.show_info_1_tv));
        RestaurantHostRule.await(() -> "Served 1/2".equals(ChineseFoodTablesTest.text(ChineseFoodTablesTest.card(tables, 0), R.id.show_info_2_tv)));
        assertEquals(View.GONE, card.findViewById(R.id.served_status_tv).getVisibility());

        // Table 2 gets Tea, the third stored item; marking Fish served completes table 1, which
        // shows the served mark, and urgent production on Tea changes table 2's status text.
        rule.placeOrder(2, "Tea", "5");
        List<PendingOrderItem> items = PendingOrderItemDao.getInstance().query(null, null);
        rule.asOtherDevice(2003, "{\"tableStatusUid\":" + rule.tableStatus(1).getUid() + ",\"itemUids\":[" + items.get(1).getUid() + "],\"status\":\"ServeOfFood\"}");
        rule.asOtherDevice(2003, "{\"tableStatusUid\":" + rule.tableStatus(2).getUid() + ",\"itemUids\":[" + items.get(2).getUid() + "],\"status\":\"UrgentProduction\"}");
        RestaurantHostRule.await(() -> ChineseFoodTablesTest.card(tables, 0).findViewById(R.id.served_status_tv).getVisibility() == View.VISIBLE
                && tables.getString(R.string.urgent_production).equals(ChineseFoodTablesTest.text(ChineseFoodTablesTest.card(tables, 1), R.id.table_status_tv)));
    }

    @Test
    public void aDishIsReturnedByTheQuantityTypedUpToWhatWasOrdered() throws Exception {
        // Rice is 3 for 9 and Fish is 1 for 27.
        placeOrder(null, dish(100, "Rice", "3", "9"), dish(102, "Fish", "1", "27"));
        ChineseFoodOrderDetailActivity order = openOrder();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ExpandableListView) order.findViewById(R.id.order_els)).performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult operation = shadowOf(order).getNextStartedActivityForResult();
        shadowOf(order).receiveResult(operation.intent, Activity.RESULT_OK, new Intent().putExtra("arg_operation", 4));
        // That operation asks for authorization, answered with the job number and password of the
        // cashier the rule stored.
        RestaurantHostRule.await(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog auth = ShadowDialog.getLatestDialog();
        ((EditText) auth.findViewById(R.id.job_number_et)).setText("2002");
        ((EditText) auth.findViewById(R.id.password_et)).setText("9");
        auth.findViewById(R.id.ok_btn).performClick();
        ShadowActivity.IntentForResult quantity = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(329, quantity.requestCode);
        // The pad opens with the ordered 3; typing 4 asks for more than that, so OK is refused
        // with a toast and the pad stays open.
        PopQuantityInputActivity pad = Robolectric.buildActivity(PopQuantityInputActivity.class, quantity.intent).setup().get();
        assertEquals("3", text(pad, R.id.num_tv));
        pad.findViewById(R.id.num_4).performClick();
        pad.findViewById(R.id.ok_btn).performClick();
        assertEquals(pad.getString(R.string.quantity_of_refund_dish_error), ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
        // Deleting and typing 2 gives a valid quantity, and tap lets this second OK through the
        // click guard.
        pad.findViewById(R.id.num_del).performClick();
        pad.findViewById(R.id.num_2).performClick();
        tap(pad, R.id.ok_btn);
        shadowOf(order).receiveResult(quantity.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        RestaurantHostRule.await(() -> order.getString(R.string.return_food_success).equals(ShadowToast.getTextOfLatestToast()));
        // Rice drops from 3 to 1, so the total is Rice's remaining 3 plus Fish's 27, ¥30.00.
        PendingOrderItem rice = PendingOrderItemDao.getInstance().query("pendingOrderUid=?", new String[]{String.valueOf(order.getPendingOrder().getUid())})
                .stream().filter(item -> item.getProductUid() == 100).findFirst().get();
        assertEquals(0, BigDecimal.ONE.compareTo(rice.getQuantity()));
        assertEquals("¥30.00", text(order, R.id.total_amount_tv));
    }

    @Test
    public void checkoutHangsTheTablesDishesOnOneReceipt() throws Exception {
        rule.placeOrder(1, "Rice", "3", "Fish", "27");
        ChineseFoodOrderDetailActivity order = openOrder();
        RamStatic.cashierData.loginCashier.setAuthFrontend(1);
        tap(order, R.id.check_out_btn);
        // Checkout completes in the background; once the next activity has started, the selling
        // manager holds the hang receipt.
        RestaurantHostRule.await(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        HangReceipt receipt = RamStatic.sellingMrg.getHangReceipt();
        // The receipt takes the pending order's uid, lists table 1 and carries both dishes, each
        // pointing back at that receipt uid.
        assertEquals(order.getPendingOrder().getUid(), receipt.getUid());
        assertEquals("1", receipt.getTableUids());
        assertEquals(2, receipt.getProducts().size());
        for (Product product : receipt.getProducts()) assertEquals(receipt.getUid(), product.getHangReceiptUid());
    }

    @Test
    public void aRefundIsTakenOnceFromTheTicketsSaleRows() {
        product(7, "Tea", "5");
        // Sale S1 for 20 and refund R1 for 15; S1 has two rows of 2 Tea at 5 and R1 one row of 3.
        DatabaseHolder.getDatabase().execSQL("INSERT INTO ticket (uid, sn, refund, totalAmount, takeMoney) VALUES (1, 'S1', 0, 20, 20), (2, 'R1', 1, 15, 15)");
        DatabaseHolder.getDatabase().execSQL("INSERT INTO ticketItem (uid, ticketUid, productUid, quantity, totalAmount, buyPrice, sellPrice, discountedSellPrice)"
                + " VALUES (11, 1, 7, 2, 10, 5, 5, 5), (12, 1, 7, 2, 10, 5, 5, 5), (21, 2, 7, 3, 15, 5, 5, 5)");
        // Sorting by refund descending puts R1 ahead of S1 in the cursor.
        try (android.database.Cursor tickets = DatabaseHolder.getDatabase().rawQuery(
                "SELECT uid AS _id, sn, refund, totalAmount, takeMoney FROM ticket ORDER BY refund DESC", null)) {
            HangReceiptUtils.processTicketCursor(tickets);
        }
        // The last print is S1 with 2 + 2 − 3 = 1 Tea at 5 left, so the 3 refunded are taken once
        // across the sale rows and not from each row.
        List<String> printed = PrinterManager.getPrinted();
        assertEquals("S1\nTea ×1\n5", printed.get(printed.size() - 1));
    }
}
