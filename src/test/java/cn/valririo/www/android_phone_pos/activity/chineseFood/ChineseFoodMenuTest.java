/*
 * Robolectric tests of the dine-in menu, the dish choice list and combined-table groups, each run
 * against the host that RestaurantHostRule provides. A test places orders through the rule and
 * opens the table list through ChineseFoodTablesTest helpers. It then builds every next screen by
 * hand from the intent the previous one started, and hands results back with receiveResult. The
 * order field, set by openOrder, is shared by tap and startFromMore. List helpers measure and lay
 * out views at 480×800 so their rows exist. Static RamStatic options changed by a test are put
 * back in a finally block.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.ArrayList;
import java.util.Collections;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.CateDao;
import cn.valririo.www.database.ProductManager;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.tables.PendingOrderItemDao;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class ChineseFoodMenuTest {
    /**
     * A JUnit rule, so it is applied afresh around each test method.
     */
    @Rule
    public RestaurantHostRule rule = new RestaurantHostRule();
    /**
     * Set only by openOrder; startFromMore and the tests that read the order screen need openOrder
     * to have run first.
     */
    private ChineseFoodOrderDetailActivity order;

    /** Opens table A1's order (Rice 3, Fish 27) from the table list. */
    private void openOrder() throws Exception {
        // Table 1 gets two dishes, given as name/price pairs, so the order totals ¥30.00 (3 + 27).
        rule.placeOrder(1, "Rice", "3", "Fish", "27");
        ChineseFoodMainActivity tables = ChineseFoodTablesTest.openTables();
        // Tapping an occupied card may start several screens; the loop throws away those whose
        // request code is not 1, the order detail screen.
        ChineseFoodTablesTest.card(tables, 0).performClick();
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(tables).getNextStartedActivityForResult();
        } while (next.requestCode != 1);
        // Screens the order screen starts while it is set up are drained, so the next pending
        // start is only one the test triggers.
        order = Robolectric.buildActivity(ChineseFoodOrderDetailActivity.class, next.intent).setup().get();
        while (shadowOf(order).getNextStartedActivityForResult() != null) ;
    }

    private void tap(View view) {
        // Idling a second before the click keeps it from being taken as a quick repeat of the last
        // tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    /** Opens an entry of the order's "more" pop-up and passes the permission dialog. */
    private ShadowActivity.IntentForResult startFromMore(int id) throws Exception {
        // Opens the "more" pop-up, clicks the entry, then waits for the permission dialog, which
        // may appear after a host round trip.
        tap(order.findViewById(R.id.more_opera_btn));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        RestaurantHostRule.await(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.job_number_et)).setText("2002");
        ((EditText) dialog.findViewById(R.id.password_et)).setText("9");
        dialog.findViewById(R.id.ok_btn).performClick();
        return shadowOf(order).getNextStartedActivityForResult();
    }

    /**
     * A RecyclerView creates no row views until measured and laid out, so it gets an exact 480×800
     * pass first. findViewByPosition returns null for rows outside that area. Tests call this
     * again after each click to read the rebound row.
     */
    static View row(Activity screen, int id, int position) {
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void dishesPickedOnTheOperationListAreReturned() throws Exception {
        openOrder();
        ShadowActivity.IntentForResult started = startFromMore(R.id.dishes_refund_tv);
        ChineseFoodChoiceActivity pick = Robolectric.buildActivity(ChineseFoodChoiceActivity.class, started.intent).setup().get();
        // Row 0 is Rice, the first dish of table A1's order.
        assertEquals("Rice", ((TextView) row(pick, R.id.dishes_rv, 0).findViewById(R.id.name_tv)).getText().toString());
        // Selecting the row shows its quantity controls (qty_ll).
        row(pick, R.id.dishes_rv, 0).performClick();
        assertEquals(View.VISIBLE, row(pick, R.id.dishes_rv, 0).findViewById(R.id.qty_ll).getVisibility());
        pick.findViewById(R.id.ok_btn).performClick();
        // The choice screen's result is handed back by hand, since nothing delivers it between
        // separately built activities.
        shadowOf(order).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        RestaurantHostRule.await(() -> order.getString(R.string.return_food_success).equals(ShadowToast.getTextOfLatestToast()));
        // Returning Rice (¥3) leaves only Fish: 30 − 3 = ¥27.00.
        assertEquals("¥27.00", ((TextView) order.findViewById(R.id.total_amount_tv)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDishPickedInPartSplitsItsQuantityAndSubtotal() {
        // One Rice line, quantity 3 and subtotal 9 (¥3 each), wrapped as the only entry of the
        // choice list in dishes mode.
        PendingOrderItem rice = new PendingOrderItem();
        rice.setUid(5);
        rice.setProductName("Rice");
        rice.setQuantity(new BigDecimal(3));
        rice.setSubTotal(new BigDecimal(9));
        ArrayList<ChineseFoodGroupOrderItem> dishes = new ArrayList<>(Collections.singletonList(new ChineseFoodGroupOrderItem(rice, null, null, 5)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChineseFoodChoiceActivity.class)
                .putExtra("mode", ChineseFoodChoiceActivity.MODE_DISHES).putExtra("dishes", dishes);
        ChineseFoodChoiceActivity pick = Robolectric.buildActivity(ChineseFoodChoiceActivity.class, intent).setup().get();
        row(pick, R.id.dishes_rv, 0).performClick();
        // Selecting the row takes the whole quantity 3, so the add button is already disabled at
        // the maximum.
        assertEquals(false, row(pick, R.id.dishes_rv, 0).findViewById(R.id.add_ib).isEnabled());
        row(pick, R.id.dishes_rv, 0).findViewById(R.id.subtract_ib).performClick();
        assertEquals("2", ((TextView) row(pick, R.id.dishes_rv, 0).findViewById(R.id.qty_tv)).getText().toString());
        pick.findViewById(R.id.ok_btn).performClick();
        PendingOrderItem picked = ((ArrayList<PendingOrderItem>) shadowOf(pick).getResultIntent().getSerializableExtra("argu_select_data")).get(0);
        PendingOrderItem kept = ((ArrayList<PendingOrderItem>) shadowOf(pick).getResultIntent().getSerializableExtra("argu_remain_data")).get(0);
        // Two of three picked: subtotal 9 × 2 / 3 = 6.00 goes to the selected list, and the
        // remaining 1 keeps 3.00.
        assertEquals("2 6.00", picked.getQuantity().toPlainString() + " " + picked.getSubTotal());
        assertEquals("1 3.00", kept.getQuantity().toPlainString() + " " + kept.getSubTotal());
    }

    @Test
    public void tablesCombinedOnAnotherDeviceShowAsOneGroupWithTheirDishes() throws Exception {
        // Every table is moved into area 3 "Hall", so the table labels in the group read as area
        // name plus table number, e.g. "HallA2".
        cn.valririo.www.database.DatabaseHolder.getDatabase().execSQL("INSERT INTO restaurantArea (uid, name) VALUES (3, 'Hall')");
        cn.valririo.www.database.DatabaseHolder.getDatabase().execSQL("UPDATE restaurantTable SET restaurantAreaUid = 3");
        rule.placeOrder(1, "Rice", "3");
        rule.placeOrder(2, "Fish", "27");
        ChineseFoodMainActivity tables = ChineseFoodTablesTest.openTables();
        for (long table = 1; table <= 2; table++) {
            // Another device sends, for each of the two tables, a status carrying the same
            // combined-table config titled "Party", which the table list shows as one group.
            rule.asOtherDevice(2015, "{\"tableStatus\":{\"uid\":" + rule.tableStatus(table).getUid() + ",\"peopleCount\":2,\"markNo\":\"M1\",\"lianTaiConfig\":{\"title\":\"Party\"}}}");
        }
        // The group row appears only after the other device's messages have reached this device,
        // so it is waited for.
        RestaurantHostRule.await(() -> row(tables, R.id.area_rv, 0) != null);
        View group = row(tables, R.id.area_rv, 0);
        assertEquals("Combined Party", ChineseFoodTablesTest.text(group, R.id.area_title_tv));
        assertEquals("2 tables", ChineseFoodTablesTest.text(group, R.id.area_tv));
        GridView labels = group.findViewById(R.id.table_gv);
        assertEquals("HallA2", ChineseFoodTablesTest.text(labels.getAdapter().getView(1, null, labels), R.id.name_tv));
        tap(group.findViewById(R.id.area_detail_btn));
        // The group's detail button starts the choice screen listing the dishes of both tables,
        // table 1's Rice first and table 2's Fish second.
        ChineseFoodChoiceActivity dishes = Robolectric.buildActivity(ChineseFoodChoiceActivity.class, shadowOf(tables).getNextStartedActivity()).setup().get();
        assertEquals("Rice", ChineseFoodTablesTest.text(row(dishes, R.id.dishes_rv, 0), R.id.name_tv));
        assertEquals("Fish", ChineseFoodTablesTest.text(row(dishes, R.id.dishes_rv, 1), R.id.name_tv));
    }

    /** A dish in the product table. */
    private static void dish(long uid, String name, String price, String stock) {
        // Builds one product with the given uid, name, price and stock, barcode "B" + uid, and
        // saves it to the product table. The menu lists saved products in the order they are
        // saved.
        SdkProduct product = new SdkProduct(uid, null, null, null, name, "B" + uid, BigDecimal.ONE, new BigDecimal(price), new BigDecimal(stock),
                BigDecimal.TEN, BigDecimal.ZERO, "p", BigDecimal.TEN, BigDecimal.TEN, null, 0, null, null, null, null, 0, 0, 0, null, 1, "2024-01-01 00:00:00", null);
        product.setBaseUnitName("bowl");
        ProductManager.getInstance().saveProducts(new SdkProduct[]{product});
    }

    /** The dish of that name on the tables' orders (local copy of the host's). */
    private static PendingOrderItem ordered(String name) {
        // Scans every pending order item, on any order, and returns the first whose name matches,
        // or null; callers wait on null turning non-null.
        for (PendingOrderItem item : PendingOrderItemDao.getInstance().query(null, null)) {
            if (name.equals(item.getProductName())) return item;
        }
        return null;
    }

    /** Opens the menu from table A1's order screen ("Order dishes"). */
    private ChineseFoodMenuActivity openMenu() throws Exception {
        // The menu is reached from an existing order, so table A1 already holds Rice and Fish when
        // the menu opens.
        openOrder();
        tap(order.findViewById(R.id.take_order_btn));
        ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        // 248 is the request code the order screen uses for the menu; the test fails fast if some
        // other screen was started.
        assertEquals(248, started.requestCode);
        return Robolectric.buildActivity(ChineseFoodMenuActivity.class, started.intent).setup().get();
    }

    /**
     * Lays out any view group at 480×800 and returns its child at that index. Without scrolling
     * the children start at item 0, so the child index equals the adapter position.
     */
    private static View laidOut(View view, int position) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return ((ViewGroup) view).getChildAt(position);
    }

    private static GridView grid(ChineseFoodMenuActivity menu) {
        // The grid is the first child of the first child of the content root; this breaks if the
        // menu layout's nesting changes.
        return (GridView) ((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private void tapTile(ChineseFoodMenuActivity menu, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The grid's item click goes through performItemClick with the laid-out tile, using the
        // position as the id as well.
        grid(menu).performItemClick(laidOut(grid(menu), position), position, position);
    }

    private static String tileText(ChineseFoodMenuActivity menu, int id) {
        // Reads from the first tile (position 0), the only product in the tests that use it.
        return ((TextView) laidOut(grid(menu), 0).findViewById(id)).getText().toString();
    }

    @Test
    public void aDishTappedOnTheMenuGoesInTheCart() throws Exception {
        dish(201, "Noodles", "12", "5");
        ChineseFoodMenuActivity menu = openMenu();
        tapTile(menu, 0);
        tapTile(menu, 0);
        assertEquals("Noodles", tileText(menu, R.id.name_tv));
        assertEquals("2", tileText(menu, R.id.cnt_tv));
        // Two taps on Noodles at 12 give count 2 and total 2 × 12 = 24.00.
        assertEquals("24.00", ((TextView) menu.findViewById(R.id.total_amount_tv)).getText().toString());
    }

    @Test
    public void theCartAddsTakesOffAndDeletesADish() throws Exception {
        dish(201, "Noodles", "12", "5");
        ChineseFoodMenuActivity menu = openMenu();
        tapTile(menu, 0);
        ((View) menu.findViewById(R.id.qty_tv).getParent()).performClick();
        ListView cart = ShadowDialog.getLatestDialog().findViewById(R.id.data_ls);
        tap(laidOut(cart, 0).findViewById(R.id.add_iv));
        tap(laidOut(cart, 0).findViewById(R.id.add_iv));
        tap(laidOut(cart, 0).findViewById(R.id.subtract_iv));
        // Starting from 1, add, add, subtract leaves 2. The menu's count follows the cart's edits.
        assertEquals("2", ((EditText) laidOut(cart, 0).findViewById(R.id.qty_et)).getText().toString());
        assertEquals("2", ((TextView) menu.findViewById(R.id.qty_tv)).getText().toString());
        tap(laidOut(cart, 0).findViewById(R.id.del_iv));
        tap(laidOut(cart, 0).findViewById(R.id.del_iv));
        // After the two delete taps the cart list is empty and the menu's count reads 0.
        assertEquals(0, cart.getAdapter().getCount());
        assertEquals("0", ((TextView) menu.findViewById(R.id.qty_tv)).getText().toString());
    }

    @Test
    public void theCartGoesToTheTablesOrderToBeMadeNowOrWhenCalled() throws Exception {
        dish(201, "Noodles", "12", "5");
        dish(202, "Soup", "8", "5");
        ChineseFoodMenuActivity menu = openMenu();
        tapTile(menu, 0);
        tap(menu.findViewById(R.id.ok_btn));
        // "wait_call_tv" sends the cart to the table's order to be made when called: Noodles ends
        // up DelayedProduction.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wait_call_tv).performClick();
        RestaurantHostRule.await(menu::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        // A fresh menu is built from the same intent for a second round on the same table.
        menu = Robolectric.buildActivity(ChineseFoodMenuActivity.class, menu.getIntent()).setup().get();
        // Tile 1 is Soup, the second product saved; "hang_tv" sends it to be made now, so it stays
        // Normal.
        tapTile(menu, 1);
        tap(menu.findViewById(R.id.ok_btn));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hang_tv).performClick();
        RestaurantHostRule.await(() -> ordered("Soup") != null);
        assertEquals(DishesStatus.DelayedProduction, ordered("Noodles").getDishesStatus());
        assertEquals(DishesStatus.Normal, ordered("Soup").getDishesStatus());
    }

    @Test
    public void aFreeTableTappedOrdersDishesAndItsFirstOrderStartsTheSitting() throws Exception {
        dish(201, "Noodles", "12", "5");
        ChineseFoodMainActivity tables = ChineseFoodTablesTest.openTables();
        // Card 1 (table 2) has no order, so tapping it opens the menu directly instead of an order
        // screen.
        ChineseFoodTablesTest.card(tables, 1).performClick();
        ChineseFoodMenuActivity menu = Robolectric.buildActivity(ChineseFoodMenuActivity.class, shadowOf(tables).getNextStartedActivityForResult().intent).setup().get();
        tapTile(menu, 0);
        tap(menu.findViewById(R.id.ok_btn));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hang_tv).performClick();
        // The first order placed on a free table starts its sitting, which the table card then
        // shows as "Ordered".
        RestaurantHostRule.await(() -> "Ordered".equals(ChineseFoodTablesTest.text(ChineseFoodTablesTest.card(tables, 1), R.id.table_status_tv)));
    }

    @Test
    public void aWeighedDishWaitsForTheScale() throws Exception {
        dish(201, "Fish", "30", "5");
        cn.leapad.valririo.sync.entity.SyncCate cate = new cn.leapad.valririo.sync.entity.SyncCate();
        // Marks product 201 as weighed, so tapping its tile raises a pop-up asking how to handle
        // the weight.
        cate.setProductUid(201);
        cate.setIsWeighing(1);
        CateDao.getInstance().insertSyncCate(cate);
        ChineseFoodMenuActivity menu = openMenu();
        tapTile(menu, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wait_weigh_tv).performClick();
        // Choosing to wait for the scale flags the selling line (isWaitWeigh 1) and shows the
        // waiting marker on the tile.
        assertEquals(1, RamStatic.sellingMrg.getSellingData().getResultPlus().get(0).getIsWaitWeigh());
        assertEquals(View.VISIBLE, laidOut(grid(menu), 0).findViewById(R.id.wait_weigh_tv).getVisibility());
    }

    @Test
    public void noMoreThanTheStockGoesInTheCartWhenSellingBelowZeroIsForbidden() throws Exception {
        dish(201, "Noodles", "12", "1");
        // The option on RamStatic is static and shared by every test, so the finally block resets
        // it to null.
        RamStatic.sdkUserOption = new cn.leapad.valririo.sync.entity.SyncUserOption();
        // With selling below zero forbidden, stock 1 allows only one Noodles: the second tap is
        // refused with a toast and the count stays 1.
        RamStatic.sdkUserOption.setStockBelowZero(1);
        try {
            ChineseFoodMenuActivity menu = openMenu();
            tapTile(menu, 0);
            tapTile(menu, 0);
            assertEquals(menu.getString(R.string.stock_not_enough), ShadowToast.getTextOfLatestToast());
            assertEquals("1", ((TextView) menu.findViewById(R.id.qty_tv)).getText().toString());
        } finally {
            RamStatic.sdkUserOption = null;
        }
    }
}
