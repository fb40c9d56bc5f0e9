/*
 * Tests category stocktaking under Robolectric, against a tree of three categories and three
 * products that setUp seeds. A plan is built by tapping categories on the screen reached from the
 * main screen. A committed plan's summary is opened with a plan object built in the test and items
 * the local ApiServer returns. Summary rows and detail rows are read through getView on fresh
 * views, and the last test binds cursor rows straight into two check adapters. Stock and
 * difference figures are expected only in tests that first add SHOW_STOCK to the cashier's auths.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck;

import static cn.valririo.www.android_phone_pos.activity.newCheck.StockRun.next;
import static cn.valririo.www.android_phone_pos.activity.newCheck.StockRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.leapad.valririo.sync.entity.SyncStockTakingPlan;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.ProductCheckCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckSimpleProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.SubCommittedProjectActivity;
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.DatabaseHolder;

/** Category stocktaking plans: choosing a plan's categories, a committed plan's summary and its product rows. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {
    /**
     * Added to the logged-in cashier's auths, it makes the summary split off counted-over-stock
     * rows and show stock figures.
     */
    private static final long SHOW_STOCK = 1369619075620456481L;
    private StockRun run;

    @Before
    public void setUp() throws Exception {
        run = new StockRun();
        // Drinks (10) with sub-category Tea (11), and Snacks (20) with no products; Milk sits in
        // 10, and Tea and Green tea in 11.
        category(10, 0, "Drinks");
        category(11, 10, "Tea");
        category(20, 0, "Snacks");
        StockRun.product(1, 10, "Milk", "111", "5");
        StockRun.product(2, 11, "Tea", "222", "3");
        StockRun.product(3, 11, "Green tea", "333", "1");
        // Cashier 7 is stored locally, the same uid StockRun logs in, so the summary can show the
        // plan creator's name.
        ContentValues cashier = new ContentValues();
        cashier.put("uid", 7);
        cashier.put("name", "Ann");
        DatabaseHolder.getDatabase().insert("cashier", null, cashier);
    }

    @After
    public void tearDown() {
        run.close();
    }

    private static void category(long uid, long parentUid, String name) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("parentUid", parentUid);
        values.put("name", name);
        values.put("enable", 1);
        DatabaseHolder.getDatabase().insert("category", null, values);
    }

    private static void tap(RecyclerView list, int position) {
        // Idles after the click so toasts and the info line are updated before the test reads
        // them.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesChosenWithTheirSubCategoriesMakeAPlan() {
        Activity select = StockRun.mainEntry(R.string.ctg_stocktaking);
        RecyclerView tree = select.findViewById(R.id.lv);
        // Position 2 has a holder only once the tree is laid out, which the wait allows for.
        waitFor(() -> tree.findViewHolderForAdapterPosition(2) != null);
        // Snacks is the only category without products, so the toast shows position 2 holds it and
        // nothing is chosen.
        tap(tree, 2);
        assertEquals(select.getString(R.string.ctg_has_no_product), ShadowToast.getTextOfLatestToast());
        // Choosing Drinks takes its sub-category Tea along: 2 categories and 3 products.
        tap(tree, 0);
        assertEquals("2 categories chosen, 3 products", ((TextView) select.findViewById(R.id.info_tv)).getText().toString());

        select.findViewById(R.id.create_btn).performClick();
        // The confirm screen is built from the intent the select screen started for a result; once
        // it finishes, its result code goes back and the select screen finishes too.
        Intent intent = shadowOf(select).getNextStartedActivityForResult().intent;
        Activity confirm = StockRun.show(Robolectric.buildActivity(CtgCheckCreateConfirmActivity.class, intent));
        assertEquals(2, ((ListView) confirm.findViewById(R.id.lv)).getCount());
        confirm.findViewById(R.id.ok_tv).performClick();
        waitFor(confirm::isFinishing);
        shadowOf(select).receiveResult(intent, shadowOf(confirm).getResultCode(), null);
        assertTrue(select.isFinishing());
        // The server got one plan scoped to categories 10 and 11.
        assertEquals("[{\"entityKey\":10},{\"entityKey\":11}]", run.server.plans().get(0).get("scopes").toString());
    }

    private SubCommittedProjectActivity committedPlan() {
        // Server plan 300 has items for product 1 (counted 5 of 5) and product 2 (counted 4 of 3),
        // and Cola, created an hour after the plan, exists only on the server.
        run.server.addPlan("{\"uid\":300,\"createTime\":\"2024-05-01 08:00:00\"}");
        run.server.addTakingItem(300, "{\"productUid\":1,\"oldStock\":5,\"takingStock\":5}");
        run.server.addTakingItem(300, "{\"productUid\":2,\"oldStock\":3,\"takingStock\":4}");
        run.server.addProduct("{\"uid\":9,\"name\":\"Cola\",\"barcode\":\"999\",\"createdDatetime\":\"2024-05-01 09:00:00\"}");
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(300);
        plan.setPlanName("May count");
        plan.setCreateCashierUid(7L);
        plan.setCreateTime("2024-05-01 08:00:00");
        // A single scope, category 10, which covers all three products through its sub-category.
        SyncStockTakingPlanScope scope = new SyncStockTakingPlanScope();
        scope.setEntityKey(10);
        plan.setScopes(Collections.singletonList(scope));
        SubCommittedProjectActivity summary = StockRun.show(Robolectric.buildActivity(SubCommittedProjectActivity.class,
                new Intent().putExtra("projectPlan", plan)));
        // The summary list gets its adapter only after the server answers.
        waitFor(() -> ((ListView) summary.findViewById(R.id.lv)).getAdapter() != null);
        return summary;
    }

    private static String row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so each call reads one
        // position alone.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " " + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    /** The name on the first product row of the summary row's detail. */
    private static String detailName(Activity summary, ListView list, int position) {
        list.performItemClick(null, position, position);
        // The detail screen's content has a ListView as its first child.
        ListView products = (ListView) ((ViewGroup) next(summary).findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) products.getAdapter().getView(0, null, products).findViewById(R.id.name_tv)).getText().toString();
    }

    @Test
    public void committedPlanSummedUpWithoutStockShown() {
        SubCommittedProjectActivity summary = committedPlan();
        assertEquals("Ann", ((TextView) summary.findViewById(R.id.creator_tv)).getText().toString());
        assertEquals("1 categories, 3 products", ((TextView) summary.findViewById(R.id.range_tv)).getText().toString());
        ListView list = summary.findViewById(R.id.lv);
        // Products 1 and 2 have items, giving 2 counted; Green tea has none; Cola was created
        // after the plan.
        assertEquals("Counted 2", row(list, 0));
        assertEquals("Not counted 1", row(list, 1));
        assertEquals("Added during the count 1", row(list, 2));
        // The uncounted row's detail begins with Green tea, and the added row's with Cola.
        assertEquals("Green tea", detailName(summary, list, 1));
        assertEquals("Cola", detailName(summary, list, 2));

        // The range row opens a scope list, and picking its first item returns defaultPosition 0.
        summary.findViewById(R.id.rang_ll).performClick();
        Activity scope = next(summary);
        ((ListView) scope.findViewById(R.id.item_ls)).performItemClick(null, 0, 0);
        assertEquals(0, shadowOf(scope).getResultIntent().getIntExtra("defaultPosition", -1));
    }

    @Test
    public void productsCountedOverTheirStockShowTheDifference() {
        RamStatic.cashierData.loginCashier.getAuths().add(SHOW_STOCK);
        SubCommittedProjectActivity summary = committedPlan();
        ListView list = summary.findViewById(R.id.lv);
        // With the auth, row 1 holds Tea, counted at 4 against a stock of 3.
        assertEquals("Counted over stock 1", row(list, 1));
        list.performItemClick(null, 1, 1);
        ListView products = (ListView) ((ViewGroup) next(summary).findViewById(android.R.id.content)).getChildAt(0);
        View row = products.getAdapter().getView(0, null, products);
        TextView counted = row.findViewById(R.id.checked_stock_tv);
        assertEquals("Counted 4", counted.getText().toString());
        assertTrue(counted.isActivated());
        assertEquals("Stock 3", ((TextView) row.findViewById(R.id.original_stock_tv)).getText().toString());
        // A difference of 1 unit times sellPrice 2, which StockRun gives every product, gives +¥2.
        assertEquals("+¥2", ((TextView) row.findViewById(R.id.diff_money_tv)).getText().toString());
    }

    @Test
    public void checkRowsOverTheirStockAndRecycledAfterAnUncountedOne() {
        RamStatic.cashierData.loginCashier.getAuths().add(SHOW_STOCK);
        Context context = RuntimeEnvironment.getApplication();
        // Row 1 is counted at 6 over a stock of 5; row 2, with null stocks, is uncounted.
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "x", "uid", "barcode", "name", "updateStock", "oldStock", "realStock", "batchNo",
                "attribute1", "attribute2", "attribute5"});
        rows.addRow(new Object[]{1, 0, 1, "111", "Milk", "6", "5", "6", null, null, null, null});
        rows.addRow(new Object[]{2, 0, 2, "222", "Tea", null, null, null, null, null, null, null});
        CheckSimpleProductCursorAdapter simple = new CheckSimpleProductCursorAdapter(context, rows, false);
        simple.setMode(1);
        // Both adapters are held to the same behaviour, so each gets the same three binds on one
        // view.
        for (CursorAdapter adapter : new CursorAdapter[]{new ProductCheckCursorAdapter(context, rows, false), simple}) {
            // bindView reads the cursor's current row, so the position is set before each bind.
            rows.moveToPosition(0);
            View view = adapter.newView(context, rows, null);
            adapter.bindView(view, context, rows);
            TextView stock = view.findViewById(R.id.checked_stock_tv);
            assertTrue(stock.isActivated());
            rows.moveToPosition(1);
            adapter.bindView(view, context, rows);
            assertEquals("Not counted", stock.getText().toString());
            // Binding the same view back to row 0 after the uncounted row must restore the plain
            // stock colour.
            rows.moveToPosition(0);
            adapter.bindView(view, context, rows);
            assertEquals(AndroidUtil.getColor(R.color.check_product_stock_status_tv), stock.getCurrentTextColor());
        }
    }
}
