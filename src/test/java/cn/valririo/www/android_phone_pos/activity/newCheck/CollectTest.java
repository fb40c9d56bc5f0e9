/*
 * Drives the shelf stocktaking screens end to end under Robolectric. It runs from the main
 * screen's entry into the scheme list, then the shelf list, then the counting screen, against a
 * local ApiServer that setUp seeds with two products, three schemes and three shelf tasks. Helpers
 * chain the screens: schemes loads the list, enter taps its first row and shows the screen it
 * starts, and countShelfA1 goes one step further to shelf A1's counting. Scans reach the counting
 * screen as bus events, and counted reads back what the screen stored for task 500 in the local
 * result table. Each test gets a fresh StockRun, and tearDown closes it so no screen of one test
 * hears the next test's events.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck;

import static cn.valririo.www.android_phone_pos.activity.newCheck.StockRun.next;
import static cn.valririo.www.android_phone_pos.activity.newCheck.StockRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectAreaActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CheckDataCollectingModeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.PopCollectExit;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.PopCollectRemark;
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter;
import cn.valririo.www.api.StockApi;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.database.ProductManager;
import cn.valririo.www.database.StocktakingResultDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.DateTimeUtil;
import cn.valririo.www.vo.StocktakingScheme;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;

/** Shelf stocktaking from the main screen's entry, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    /**
     * Created per test; its server is the API the app was pointed at, and tests add schemes,
     * tasks, stocks and products to it before opening any screen.
     */
    private StockRun run;

    @Before
    public void setUp() throws Exception {
        run = new StockRun();
        // Milk (uid 1, barcode 111, stock 5) and Tea (uid 2, barcode 222, stock 3), both in
        // category 10; the scans below use these barcodes.
        StockRun.product(1, 10, "Milk", "111", "5");
        StockRun.product(2, 10, "Tea", "222", "3");
        // Scheme 100 runs from a day ago to a day ahead and is the only one open now; 101 ended
        // five days ago, and 102 has status 3 and is expected to be left out of the list.
        run.server.addScheme(scheme(100, "May shelves", 1, -1, 1));
        run.server.addScheme(scheme(101, "April shelves", 1, -10, -5));
        run.server.addScheme(scheme(102, "Closed", 3, -1, 1));
        // All three tasks belong to scheme 100: A1 holds open task 500 and task 501, which has
        // status 1 and was submitted by cashier 8, and B1 holds open task 502. Tests that need B1
        // submitted by the logged-in cashier add task 502 again with status 1 and cashier 7.
        run.server.addSchemeTask(task(500, 9, "A1", 0, 0));
        run.server.addSchemeTask(task(501, 9, "A1", 1, 8));
        run.server.addSchemeTask(task(502, 8, "B1", 0, 0));
        // A sync time of now keeps the counting screen from pulling stocks first; the tests about
        // that pull set it back to 0.
        StockApi.lastSyncTime = System.currentTimeMillis();
        // Mode 1 makes a scan count one unit at once; typedQuantitiesAndUnknownBarcodes switches
        // to 0, where a scan starts a quantity pad instead.
        AppConfig.collectInputMode = 1;
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * Start and end are day offsets from today, so scheme(100, ..., -1, 1) is open whatever day
     * the test runs.
     */
    private static String scheme(long uid, String name, int status, int startDays, int endDays) {
        return String.format("{\"uid\":%d,\"name\":\"%s\",\"status\":%d,\"startDatetime\":\"%s\",\"endDatetime\":\"%s\"}",
                uid, name, status, DateTimeUtil.getDateTimeByDayOffset(startDays), DateTimeUtil.getDateTimeByDayOffset(endDays));
    }

    /**
     * Every task gets fixed totals of 3 products and 12.5 stock, which the history row shows as "3
     * products, 12.5 counted".
     */
    private static String task(long uid, long shelfUid, String shelf, int status, long cashierUid) {
        return String.format("{\"uid\":%d,\"schemeUid\":100,\"shelvessettingUid\":%d,\"shelvesName\":\"%s\",\"status\":%d,\"submitCashierUid\":%d,"
                + "\"stockTakingProductNums\":3,\"stockTakingTotalProductStock\":12.5,\"sysUpdateDatetime\":\"%s\"}",
                uid, shelfUid, shelf, status, cashierUid, DateTimeUtil.getDateTimeStr());
    }

    /** The scheme list from the main screen, loaded. */
    private Activity schemes() {
        Activity list = StockRun.mainEntry(R.string.stocktaking);
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // The rows arrive from the server asynchronously, and a click needs a bound view holder,
        // so the wait checks both the count of 3 and holder 0.
        waitFor(() -> recycler.getAdapter().getItemCount() == 3 && recycler.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** The scheme tapped: the screen it opens. */
    private Activity enter(Activity list) {
        ((RecyclerView) list.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Peeks rather than takes the started intent, leaving it in the queue for next, which
        // consumes it.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return next(list);
    }

    /** The counting of shelf A1, from the main screen. */
    private CheckDataCollectingModeActivity countShelfA1() {
        // Scheme 100's shelf list has A1 as its first row.
        Activity area = enter(schemes());
        ((ListView) area.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        return (CheckDataCollectingModeActivity) next(area);
    }

    /**
     * The code goes on the bus as the scanner's input event, and the main looper is idled so the
     * screen's handling and view updates finish before the test asserts.
     */
    private static void scan(String code) {
        InputEvent event = new InputEvent();
        event.data = code;
        BusProvider.getInstance().post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BigDecimal counted(long productUid) {
        // Reads the stored row of task 500 for that product; null means nothing is stored, as
        // after a submit or a discard.
        List<StocktakingSchemeTaskResult> rows = StocktakingResultDao.getInstance().query("schemeTaskUid=500 AND uid=?", new String[]{"" + productUid});
        return rows.isEmpty() ? null : rows.get(0).getQuantity();
    }

    @Test
    public void openSchemesAreListedFirstAndEnteredByShelf() {
        Activity list = schemes();
        QuickAdapter<?, ?> adapter = (QuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recyclerview)).getAdapter();
        // The open scheme comes first, an entry with status -999 second and the past scheme third,
        // so three rows hold two schemes and Closed is absent.
        assertEquals("May shelves", ((StocktakingScheme) adapter.getItem(0)).getName());
        assertEquals(-999, ((StocktakingScheme) adapter.getItem(1)).getStatus());
        assertEquals("April shelves", ((StocktakingScheme) adapter.getItem(2)).getName());

        Activity area = enter(list);
        assertEquals(CheckDataCollectAreaActivity.class, area.getClass());
        ListView shelves = area.findViewById(R.id.lv);
        // Three tasks give two shelf rows; the first is A1, and its counting screen carries that
        // title.
        assertEquals(2, shelves.getCount());
        shelves.performItemClick(null, 0, 0);
        Activity counting = next(area);
        assertEquals("A1", ((TextView) counting.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void aSchemeNotOpenCannotBeEntered() {
        Activity list = schemes();
        ((RecyclerView) list.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("past the deadline"));
        assertEquals(null, shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void aSchemeThisCashierSubmittedOpensItsCountingDirectly() {
        // With B1 submitted by cashier 7, tapping the scheme skips the shelf list and opens B1's
        // counting directly.
        run.server.addSchemeTask(task(502, 8, "B1", 1, 7));
        Activity counting = enter(schemes());
        assertEquals("B1", ((TextView) counting.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void scansFromScannerKeyAndCameraAreCounted() throws Exception {
        // Puts category 10, where both products sit, under Dairy (9) and Food (5) for the category
        // page checked at the end.
        cn.valririo.www.database.DatabaseHolder.getDatabase().execSQL("INSERT INTO category (uid, parentUid, name, enable) VALUES (5, 0, 'Food', 1), (9, 5, 'Dairy', 1), (10, 9, 'Milk', 1)");
        CheckDataCollectingModeActivity counting = countShelfA1();
        scan("111");
        scan("111");
        // Two scans of 111 add up to 2 on one row: "1 products, 2 counted".
        assertEquals(new BigDecimal("2"), counted(1));
        assertEquals("1 products, 2 counted", ((TextView) counting.findViewById(R.id.summary_tv)).getText().toString());

        EditText keyword = counting.findViewById(R.id.keyword_et);
        keyword.setText("222");
        // Typing a barcode and pressing enter counts like a scan, bringing Tea to 1.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(new BigDecimal("1"), counted(2));

        // ShadowMediaPlayer needs MediaInfo for a data source before a player using it can be
        // prepared; here every source gets a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ((ViewPager) counting.findViewById(R.id.svp)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 2 holds the camera. Its decode callback is read from BarcodeView's private field
        // and called with a decoded 222, so no camera runs, and Tea goes from 1 to 2.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        DecoratedBarcodeView camera = counting.findViewById(R.id.barcode_v);
        ((BarcodeCallback) callback.get(camera.getBarcodeView())).barcodeResult(new BarcodeResult(new Result("222", null, null, BarcodeFormat.EAN_13), null));
        assertEquals(new BigDecimal("2"), counted(2));

        ViewPager pages = counting.findViewById(R.id.svp);
        pages.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 3's fragment view is the category list; tapping its first row opens a popup window
        // of sub-categories whose first entry reads "Dairy 2".
        ListView categories = (ListView) ((androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter()).getItem(3).requireView();
        categories.performItemClick(null, 0, 0);
        ListView subCategories = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Dairy 2", subCategories.getAdapter().getItem(0));
    }

    @Test
    public void typedQuantitiesAndUnknownBarcodes() {
        // In mode 0 a scan starts a quantity pad for a result, and the digit typed there, 4, is
        // stored as the count.
        AppConfig.collectInputMode = 0;
        CheckDataCollectingModeActivity counting = countShelfA1();
        scan("111");
        answer(counting, cn.valririo.www.android_phone_pos.activity.chineseFood.PopProductQuantityAddActivity.class, pad -> {
            pad.findViewById(R.id.num_4).performClick();
            pad.findViewById(R.id.ok_btn).performClick();
        });
        assertEquals(new BigDecimal("4"), counted(1));

        // A barcode that no product carries shows a dialog naming that barcode.
        scan("999");
        assertEquals(counting.getString(R.string.barcode_product_not_found, "999"),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void aProductPickedByItsArticleNumberIsCountedAndShown() {
        // Every product gets article number A7; the scan then starts the product picker for a
        // result, and picking its first row counts Milk as 1.
        cn.valririo.www.database.DatabaseHolder.getDatabase().execSQL("UPDATE product SET attribute5='A7'");
        CheckDataCollectingModeActivity counting = countShelfA1();
        scan("A7");
        answer(counting, PopProductSelectActivityNew.class, pick ->
                ((ListView) ((android.view.ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0));
        assertEquals(new BigDecimal("1"), counted(1));
        assertEquals("1 products, 1 counted", ((TextView) counting.findViewById(R.id.summary_tv)).getText().toString());
    }

    /**
     * Idles so the dialog exists, taps its positive button, then idles again so whatever the
     * button started runs before the next step.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pop-up the screen started for a result, shown, then its result handed back. */
    private static <T extends Activity> void answer(Activity screen, Class<T> popup, java.util.function.Consumer<T> use) {
        // Takes the intent off the screen's queue of started-for-result activities; the pop-up is
        // built with that same intent so it sees the screen's extras, and receiveResult uses the
        // intent to find the request.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        T shown = StockRun.show(org.robolectric.Robolectric.buildActivity(popup, intent));
        use.accept(shown);
        // Handing back the pop-up's own result code and intent triggers the screen's
        // onActivityResult as a real return would.
        shadowOf(screen).receiveResult(intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    @Test
    public void countSubmittedWithARemark() {
        CheckDataCollectingModeActivity counting = countShelfA1();
        scan("111");
        // Committing asks for a remark first, and the screen finishes after OK there.
        counting.findViewById(R.id.commit_tv).performClick();
        answer(counting, PopCollectRemark.class, remark -> {
            ((EditText) remark.findViewById(R.id.remark_et)).setText("Top row");
            remark.findViewById(R.id.ok_tv).performClick();
        });
        waitFor(counting::isFinishing);
        // On the server, task 500 now has status 1, cashier 7, the remark and one result of
        // quantity 1, while the local rows for it are gone.
        JsonObject task = run.server.schemeTask(500);
        assertEquals(1, task.get("status").getAsInt());
        assertEquals(7, task.get("submitCashierUid").getAsInt());
        assertEquals("Top row", task.get("remark").getAsString());
        assertEquals("1", task.getAsJsonArray("results").get(0).getAsJsonObject().get("quantity").getAsString());
        assertEquals(null, counted(1));
    }

    @Test
    public void submittedTaskVoidedBackToNew() {
        run.server.addSchemeTask(task(502, 8, "B1", 1, 7));
        Activity counting = enter(schemes());
        // On the counting of a submitted task, the top-right button opens a popup window; its exit
        // item, after two confirmations, sets the task back to status 0.
        counting.findViewById(R.id.right_iv).performClick();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.exit_tv).performClick();
        confirm();
        confirm();
        waitFor(counting::isFinishing);
        assertEquals(0, run.server.schemeTask(502).get("status").getAsInt());
    }

    @Test
    public void leavingCanDropTheCount() {
        CheckDataCollectingModeActivity counting = countShelfA1();
        scan("111");
        // Back with a count in progress starts the exit pop-up; discarding and confirming finish
        // the screen and delete the stored rows.
        counting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(counting, PopCollectExit.class, exit -> exit.findViewById(R.id.discard_tv).performClick());
        confirm();
        assertTrue(counting.isFinishing());
        assertEquals(null, counted(1));
    }

    @Test
    public void historyListsTheSchemesSubmittedTasks() {
        Activity area = enter(schemes());
        // The shelf list's top-right button opens the history, whose rows come from the server.
        area.findViewById(R.id.right_iv).performClick();
        Activity history = next(area);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A1", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // The totals are those built into every task by task(): 3 products and 12.5 stock.
        assertEquals("3 products, 12.5 counted", ((TextView) row.findViewById(R.id.summary_tv)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void stocksOlderThanFiveMinutesArePulledBeforeCounting() {
        // A sync time of 0 makes opening the counting pull stocks and products first.
        StockApi.lastSyncTime = 0;
        // Product 1's stock on the server is 7 against 5 locally, and product 3 exists only on the
        // server.
        run.server.setStock(1, "7");
        run.server.setStock(3, "4");
        run.server.addProduct("{\"uid\":3,\"categoryUid\":10,\"name\":\"Jam\",\"barcode\":\"333\",\"enable\":1}");
        Activity counting = countShelfA1();
        TextView summary = counting.findViewById(R.id.summary_tv);
        // The summary fills in after the pull; by then Milk's stock is 7, Jam is stored, and its
        // barcode 333 can be scanned.
        waitFor(() -> summary.getText().length() > 0);
        assertEquals(new BigDecimal("7"), ProductManager.getInstance().queryProductByUid(1L).getStock().stripTrailingZeros());
        assertEquals("Jam", ProductManager.getInstance().queryProductByUid(3L).getName());
        scan("333");
        assertEquals("1 products, 1 counted", summary.getText().toString());
    }

    @Test
    public void productsPulledInSeveralBatchesBuildTheCountingOnce() throws Exception {
        // Adds 101 server products, uids 3 to 103 with barcodes 1003 to 1103, all with stock 1.
        StockApi.lastSyncTime = 0;
        for (long uid = 3; uid <= 103; uid++) {
            run.server.setStock(uid, "1");
            run.server.addProduct("{\"uid\":" + uid + ",\"categoryUid\":10,\"name\":\"P" + uid + "\",\"barcode\":\"" + (1000 + uid) + "\",\"enable\":1}");
        }
        Activity counting = countShelfA1();
        waitFor(() -> ProductManager.getInstance().queryProductByUid(103L) != null && ((TextView) counting.findViewById(R.id.summary_tv)).getText().length() > 0);
        // A further second of looper time lets late work run before the page listeners are
        // counted; exactly one means the counting screen was built once.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, pageListeners(counting));
    }

    /**
     * ViewPager's private listener list grows by one with each addOnPageChangeListener call.
     */
    private static int pageListeners(Activity counting) throws Exception {
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(counting.findViewById(R.id.svp))).size();
    }
}
