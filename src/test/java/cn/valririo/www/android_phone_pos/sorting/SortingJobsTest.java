/*
 * Walks the sorting workflow on the test server, in the home and task-detail screens and the
 * pop-ups they open. It covers receiving filtered orders into tasks, sorting by scanner broadcast
 * or camera, weighed lines read from scale barcodes, refunds with and without the cashier's
 * permission, dispatch to a logistics platform, and cancellation. Tests reach a task's detail
 * screen through openTask. The pop-ups' results are handed back explicitly with receiveResult.
 * Assertions check both what the screens show and what the server recorded, such as task status
 * and request bodies.
 */
package cn.valririo.www.android_phone_pos.sorting;

import static cn.valririo.www.android_phone_pos.sorting.SortingRun.click;
import static cn.valririo.www.android_phone_pos.sorting.SortingRun.clickRow;
import static cn.valririo.www.android_phone_pos.sorting.SortingRun.order;
import static cn.valririo.www.android_phone_pos.sorting.SortingRun.texts;
import static cn.valririo.www.android_phone_pos.sorting.SortingRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.SortingQrcodeActivity;
import cn.valririo.www.android_phone_pos.activity.WebOrderSortingMainActivity;
import cn.valririo.www.android_phone_pos.androidutil.SortConfig;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.database.OrderDataManager;
import cn.valririo.www.setting.CardSettings;
import hardware.my_printer.PrinterManager;

@RunWith(RobolectricTestRunner.class)
public class SortingJobsTest {
    private SortingRun run;

    @Before
    public void setUp() throws Exception {
        run = new SortingRun();
    }

    @After
    public void tearDown() {
        run.server.stop();
    }

    @Test
    public void waitingOrdersAreFilteredBySourceAndReceivedIntoTasks() {
        // The two orders come from different sources, so the source filter has one to hide.
        run.server.addOrder(order("M1", 1, "MEITUAN_WAIMAI", "11:101:Milk:6901:1:3.5"));
        run.server.addOrder(order("Z2", 2, "ZIYING", "21:101:Milk:6901:2:3.5"));
        WebOrderSortingMainActivity home = run.openSortingHome("");
        View waiting = home.findViewById(R.id.waiting_fl);
        RecyclerView orders = waiting.findViewById(R.id.order_rv);
        waitFor(() -> orders.getAdapter().getItemCount() == 2);
        // The "All platforms" row opens the source pop-up, and the row chosen in it leaves only M1
        // listed.
        clickRow(waiting, "All platforms");
        SortingRun.popup().findViewById(R.id.meituan_ll).performClick();
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        clickRow(waiting, "Order no.：M1");
        click(home, "Receive");
        // Receiving moves nothing out of "To receive": Z2 is still waiting, and M1's new task
        // makes "To sort" count 1.
        waitFor(() -> texts(home.findViewById(R.id.state_rv)).equals("To receive (1)|To sort (1)|To pack (0)|"));
        // createTask is sent only the selected order number, as a JSON array.
        assertEquals("[\"M1\"]", run.server.requests("pos/v1/ProductorderAllocation/createTask").get(0).get("productOrderNos").toString());
        // A task created by receiving starts at status 0.
        assertEquals(0, run.server.task("M1").get("status").getAsInt());
    }

    /** Receives the order, scans its product with the scanner, records it and finishes the task. */
    @Test
    public void anOrderIsSortedByScanningAndFinished() {
        run.server.addOrder(order("A1", 1, "MEITUAN_WAIMAI", "11:101:Milk:6901:1:3.5"));
        run.server.addTask("A1", 1);
        WebOrderSortingMainActivity home = run.openSortingHome("");
        SortingRun.addProduct(101, "Milk", "6901", "box", 0, 0, null);
        Activity detail = openTask(home, "To sort (1)", "A1");
        // Sends the broadcast a hardware scanner sends, with the barcode in the value extra. The
        // detail screen answers by opening the sorting pop-up.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "6901"));
        Activity sorting = run.next(detail);
        // A line scanned once starts with quantity 1.
        assertEquals("1", SortingRun.text(sorting, R.id.qty_et));
        click(sorting, "OK");
        shadowOf(detail).receiveResult(run.started, Activity.RESULT_OK, SortingRun.parcel(shadowOf(sorting).getResultIntent()));
        click(detail, "Finish and print");
        waitFor(detail::isFinishing);
        // After "Finish and print", the server holds the task at status 3, and the newest printed
        // text carries the order number.
        assertEquals(3, run.server.task("A1").get("status").getAsInt());
        assertTrue(PrinterManager.getPrinted().get(PrinterManager.getPrinted().size() - 1).contains("A1"));
    }

    /** An amount scale barcode gives the weighed quantity at the product's price; the short weight is refunded once the delivery pop-up is confirmed. */
    @Test
    public void aWeighedLineShortOfItsWeightIsRefundedAfterTheDeliveryConfirm() {
        run.server.addOrder(order("W1", 1, "ZIYING", "11:201:Apples:A201:1:10"));
        run.server.addTask("W1", 1);
        WebOrderSortingMainActivity home = run.openSortingHome("1670220230626213788");
        // The scale barcode format is in place before the scan below reads it.
        AppConfig.scaleBarcodeType = "FFWWWWWEEEEEC";
        // Apples is marked as a weighed line with a 0.5 kg weight. Product 301, which carries the
        // scale code 12345, is linked to it.
        SortingRun.addProduct(201, "Apples", "A201", "kg", 0, 1, "0.5");
        SortingRun.addProduct(301, "Apples by weight", "12345", "kg", 201, 0, null);
        ContentValues price = new ContentValues();
        price.put("sellPrice", "5");
        // Sets product 301's sellPrice to 5 in the local product table. The weight shown is the
        // amount carried in the scale code divided by this price.
        DatabaseHolder.getDatabase().update("product", price, "uid = ?", new Object[]{301});
        Activity detail = openTask(home, "To sort (1)", "W1");
        Intent sortIntent = scan(detail, "2012345002405");
        // The intent from scan is started by hand to get the sorting pop-up.
        Activity sorting = SortingRun.start(sortIntent);
        assertEquals("480", SortingRun.text(sorting, R.id.real_weight_tv));
        // 480 g against the 500 g weight is 20 g short, shown as -20g.
        assertEquals("-20g", SortingRun.text(sorting, R.id.diff_weight_tv));
        click(sorting, "OK");
        shadowOf(detail).receiveResult(sortIntent, Activity.RESULT_OK, SortingRun.parcel(shadowOf(sorting).getResultIntent()));
        click(detail, "Refund short weight and print");
        Activity delivery = run.next(detail);
        // The refund shown, ¥0.4, is 20/500 of the line's price of 10.
        assertEquals("Refunded short weight: ¥0.4", SortingRun.text(delivery, R.id.hint_tv));
        click(delivery, "OK");
        shadowOf(detail).receiveResult(run.started, shadowOf(delivery).getResultCode(), null);
        waitFor(detail::isFinishing);
        // The server receives the shortfall as 20.00 and the amount as 0.40, both with two
        // decimals, for item 11.
        assertEquals("{\"productOrderItemId\":11,\"refundQuantity\":20.00,\"refundAmount\":0.40}",
                run.server.requests("weightRefundService/addWeightInfo").get(0).getAsJsonArray("weightRefundItemInfoDTOS").get(0).toString());
        assertEquals(3, run.server.task("W1").get("status").getAsInt());
    }

    /** A weigh-refund line whose product has no weight is saved on OK, with no weight difference. */
    @Test
    public void aWeighRefundLineWithoutAProductWeightIsSavedOnOk() {
        run.server.addOrder(order("W3", 1, "ZIYING", "11:201:Apples:A201:1:10"));
        run.server.addTask("W3", 1);
        WebOrderSortingMainActivity home = run.openSortingHome("");
        SortingRun.addProduct(201, "Apples", "A201", "kg", 0, 1, null);
        Activity detail = openTask(home, "To sort (1)", "W3");
        // Scans the line's own code A201, not a scale code, so no weight is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "A201"));
        Activity sorting = run.next(detail);
        click(sorting, "OK");
        // With no product weight to compare, OK still succeeds with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(sorting).getResultCode());
    }

    /** A scale code of the 18-digit format kept on the device, linked to two lines of the order, opens the product picker; the line picked is sorted with the code's weight. */
    @Test
    public void aWeighedProductLinkedToTwoLinesIsSortedAsTheLinePicked() {
        run.server.addOrder(order("W2", 1, "ZIYING", "11:201:Apples:A201:1:10", "12:202:Pears:A202:1:8"));
        run.server.addTask("W2", 1);
        // Selects the 18-digit scale code format stored on the device, before the home opens.
        CardSettings.setScaleBarcodeFormat(3);
        WebOrderSortingMainActivity home = run.openSortingHome("");
        SortingRun.addProduct(201, "Apples", "A201", "kg", 0, 0, null);
        SortingRun.addProduct(202, "Pears", "A202", "kg", 0, 1, "0.5");
        // Products 301 and 302 share scale code 12345 but are linked to different lines, so one
        // scan matches two lines.
        SortingRun.addProduct(301, "Fruit by weight", "12345", "kg", 201, 0, null);
        SortingRun.addProduct(302, "Fruit by weight", "12345", "kg", 202, 0, null);
        Activity detail = openTask(home, "To sort (1)", "W2");
        Intent pickIntent = scan(detail, "201234500480002405");
        Activity picker = SortingRun.start(pickIntent);
        ((android.widget.ListView) picker.findViewById(R.id.product_ls)).performItemClick(null, 1, 1);
        shadowOf(detail).receiveResult(pickIntent, shadowOf(picker).getResultCode(), SortingRun.parcel(shadowOf(picker).getResultIntent()));
        // The picker's result leads the detail screen to start the sorting pop-up for the picked
        // line.
        Activity sorting = run.next(detail);
        assertEquals("Pears", SortingRun.text(sorting, R.id.name_tv));
        // The weight still comes from the scanned code, even though the line was picked by hand.
        assertEquals("480", SortingRun.text(sorting, R.id.real_weight_tv));
    }

    /** A cashier without the refund permission has another cashier authorise the refund; the next poll keeps it. */
    @Test
    public void aRefundWithoutThePermissionAsksAnotherCashierToAuthorise() {
        run.server.addOrder(order("R1", 1, "ZIYING", "11:101:Milk:6901:3:3.5"));
        run.server.addTask("R1", 1);
        WebOrderSortingMainActivity home = run.openSortingHome("");
        SortingRun.addProduct(101, "Milk", "6901", "box", 0, 0, null);
        // A second cashier, job number 2002, who can authorise the refund.
        SortingRun.addCashier(2, "2002", "1670120230626213777");
        Activity detail = openTask(home, "To sort (1)", "R1");
        // Tapping a product row opens its sorting pop-up without any scan.
        clickRow(detail.findViewById(R.id.product_rv), "Milk");
        Activity sorting = run.next(detail);
        click(sorting, "Refund");
        Activity refund = run.next(sorting);
        // The logged-in cashier lacks the refund permission, so Refund opens the authorisation
        // dialog.
        click(refund, "Refund");
        View auth = dialog(refund);
        ((EditText) auth.findViewById(R.id.job_number_et)).setText("2002");
        ((EditText) auth.findViewById(R.id.password_et)).setText("1234");
        auth.findViewById(R.id.ok_btn).performClick();
        waitFor(refund::isFinishing);
        // The server's copy of the order records a refund quantity of 1, the quantity the refund
        // screen starts with.
        assertEquals("1", run.server.orderCopy("R1").getAsJsonArray("orderItems").get(0).getAsJsonObject().get("refundQuantity").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        // The refund reaches the local order only through the next poll, so this waits for it.
        waitFor(() -> OrderDataManager.getInstance().queryByOrderNo("R1").orderItems.get(0).refundQuantity.signum() > 0);
        // The local task item keeps the same refund quantity of 1.
        assertEquals("1", OrderDataManager.getInstance().queryByOrderNo("R1").orderItems.get(0).taskItem.getRefundQuantity().toPlainString());
    }

    /** A refund quantity typed on the keyboard shows the refund amount of that quantity. */
    @Test
    public void aTypedRefundQuantityShowsItsAmount() {
        run.server.addOrder(order("R2", 1, "ZIYING", "11:101:Milk:6901:3:3.5"));
        run.server.addTask("R2", 1);
        WebOrderSortingMainActivity home = run.openSortingHome("");
        SortingRun.addProduct(101, "Milk", "6901", "box", 0, 0, null);
        Activity detail = openTask(home, "To sort (1)", "R2");
        clickRow(detail.findViewById(R.id.product_rv), "Milk");
        Activity sorting = run.next(detail);
        click(sorting, "Refund");
        Activity refund = run.next(sorting);
        // The refund screen starts with one unit, 1 × 3.5 = ¥3.5.
        assertEquals("¥3.5", SortingRun.text(refund, R.id.refund_amount_tv));
        refund.findViewById(R.id.qty_et).performClick();
        View keyboard = refund.findViewById(R.id.keyboard_fl);
        // The keyboard's keys are added after the tap, so the test waits for them to exist.
        waitFor(() -> keyboard.findViewById(R.id.num_2) != null);
        keyboard.findViewById(R.id.num_2).performClick();
        keyboard.findViewById(R.id.ok_btn).performClick();
        // Typing 2 refunds two units: 2 × 3.5 = ¥7.
        assertEquals("¥7", SortingRun.text(refund, R.id.refund_amount_tv));
    }

    /** The camera reads a code no product of the order has. */
    @Test
    public void aCameraScanOfAnUnknownCodeFindsNoProduct() {
        run.server.addOrder(order("U1", 1, "ZIYING", "11:101:Milk:6901:1:3.5"));
        run.server.addTask("U1", 1);
        WebOrderSortingMainActivity home = run.openSortingHome("");
        SortingRun.addProduct(101, "Milk", "6901", "box", 0, 0, null);
        // sortingMode "1" is camera scan mode, the value the settings screen saves for it. With it
        // set, the detail screen offers a Scan row.
        SortConfig.INSTANCE.putSortValue("sortingMode", "1");
        Activity detail = openTask(home, "To sort (1)", "U1");
        clickRow(detail.getWindow().getDecorView(), "Scan");
        Activity camera = run.next(detail);
        assertTrue(camera instanceof SortingQrcodeActivity);
        // The camera screen's result carries the code read in its qrCode extra.
        shadowOf(detail).receiveResult(run.started, Activity.RESULT_OK, new Intent().putExtra("qrCode", "2099999001001"));
        waitFor(() -> "Product not found".equals(ShadowToast.getTextOfLatestToast()));
        // No sorting pop-up is started for a code that matches none of the order's products.
        assertTrue(shadowOf(detail).peekNextStartedActivity() == null);
    }

    /** A sorted order is handed to a logistics platform with its cargo type, and its receipt printed again. */
    @Test
    public void aSortedOrderIsDispatchedToALogisticsPlatform() {
        run.server.addOrder(order("D1", 1, "ZIYING", "11:101:Milk:6901:1:3.5"));
        run.server.addTask("D1", 1);
        // Status 3 places the task under "To pack".
        run.server.setTaskStatus("D1", 3);
        // One logistics platform, with cargo type 7 named Food.
        run.server.addCargoType("ShunFeng", 7, "Food");
        WebOrderSortingMainActivity home = run.openSortingHome("");
        SortingRun.addProduct(101, "Milk", "6901", "box", 0, 0, null);
        Activity detail = openTask(home, "To pack (1)", "D1");
        click(detail, "Reprint delivery receipt");
        dialog(detail).findViewById(R.id.ok_btn).performClick();
        assertTrue(PrinterManager.getPrinted().get(PrinterManager.getPrinted().size() - 1).contains("D1"));
        click(detail, "Choose delivery");
        run.pick(detail, "ShunFeng");
        // Choosing the platform starts the next screen, and the cargo type is picked only after
        // that.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        run.pick(detail, "Food");
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        // After dispatch, the task is at status 4, the delivery request carries cargo type 7, and
        // the server's order state is 101.
        assertEquals(4, run.server.task("D1").get("status").getAsInt());
        assertEquals(7, run.server.requests("deliverService/addDeliverOrder").get(0).get("cargoType").getAsInt());
        assertEquals(101, run.server.orderCopy("D1").get("state").getAsInt());
    }

    /** A new order chimes; a cancelled order leaves "To receive"; a customer's cancel invalidates the order's task, and the open sorting screen says so. */
    @Test
    public void aCancelledOrderInvalidatesItsTask() throws Exception {
        run.server.addOrder(order("C1", 1, "ZIYING", "11:101:Milk:6901:1:3.5"));
        run.server.addOrder(order("C2", 2, "ZIYING", "21:101:Milk:6901:1:3.5"));
        run.server.addTask("C1", 1);
        WebOrderSortingMainActivity home = run.openSortingHome("");
        SortingRun.addProduct(101, "Milk", "6901", "box", 0, 0, null);
        // soundPool is a private field read by reflection; renaming it in
        // WebOrderSortingMainActivity breaks this test.
        java.lang.reflect.Field sounds = WebOrderSortingMainActivity.class.getDeclaredField("soundPool");
        sounds.setAccessible(true);
        android.media.SoundPool pool = (android.media.SoundPool) sounds.get(home);
        // The unreceived order C2 makes the home play the new_task sound.
        waitFor(() -> shadowOf(pool).wasResourcePlayed(R.raw.new_task));
        Activity detail = openTask(home, "To sort (1)", "C1");
        // Cancelling C2, which has no task, drops it from "To receive".
        run.server.cancelOrder("C2");
        waitFor(() -> texts(home.findViewById(R.id.state_rv)).equals("To receive (0)|To sort (1)|To pack (0)|"));
        // Cancelling C1 sets its task to status -1 on the server and empties "To sort".
        run.server.cancelOrder("C1");
        waitFor(() -> run.server.task("C1").get("status").getAsInt() == -1);
        waitFor(() -> texts(home.findViewById(R.id.state_rv)).equals("To receive (0)|To sort (0)|To pack (0)|"));
        // The open sorting screen reports the cancel in a dialog, and confirming it closes the
        // screen.
        dialog(detail).findViewById(R.id.confirm_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    /** Scans the code with the scanner; the sorting pop-up it opened. */
    private Intent scan(Activity detail, String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", code));
        // run.next leaves the started pop-up's intent in run.started; callers start the pop-up
        // themselves and use the intent for receiveResult.
        run.next(detail);
        return run.started;
    }

    /** The root view of the dialog the activity shows last. */
    private static View dialog(Activity activity) {
        // Waits until a dialog exists and is showing, since it may appear only after queued work
        // runs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private Activity openTask(WebOrderSortingMainActivity home, String tab, String orderNo) {
        View content = home.findViewById(R.id.content_ll);
        // Waits for the tab's label with its expected count, then settles before each tap so the
        // list has been redrawn.
        waitFor(() -> texts(home.findViewById(R.id.state_rv)).contains(tab));
        SortingRun.settle();
        clickRow(home.findViewById(R.id.state_rv), tab);
        waitFor(() -> texts(content).contains(orderNo));
        SortingRun.settle();
        clickRow(content, "Order no.：" + orderNo);
        // To-sort tasks open with Sort; any other tab uses Pack.
        click(home, tab.startsWith("To sort") ? "Sort" : "Pack");
        return run.next(home);
    }
}
