/*
 * Drives the sorting home's secondary screens in Robolectric against the test server held by a new
 * SortingRun. The screens covered are order search and receiving, the settings screen's save and
 * logout, date-range statistics, reprinting a finished task, and the remark editor. Each test
 * seeds orders or tasks on run.server, opens the home, then moves from screen to screen with
 * run.next, which returns the activity just started while run.started keeps that screen's intent.
 * Results between screens are handed over explicitly with receiveResult, using the intent that
 * opened the answering screen.
 */
package cn.valririo.www.android_phone_pos.sorting;

import static cn.valririo.www.android_phone_pos.sorting.SortingRun.click;
import static cn.valririo.www.android_phone_pos.sorting.SortingRun.clickRow;
import static cn.valririo.www.android_phone_pos.sorting.SortingRun.order;
import static cn.valririo.www.android_phone_pos.sorting.SortingRun.texts;
import static cn.valririo.www.android_phone_pos.sorting.SortingRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.SortingSearchActivity;
import cn.valririo.www.android_phone_pos.activity.TaskDetailNewActivity;
import cn.valririo.www.android_phone_pos.activity.WebOrderSortingMainActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.androidutil.SortConfig;
import cn.valririo.www.setting.CardSettings;
import hardware.my_printer.PrinterManager;

/** The sorting home's search, settings and statistics, and the small screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SortingExtrasTest {
    /**
     * Created anew for every test, so no server state or started intent carries over from one test
     * to the next.
     */
    private SortingRun run;

    @Before
    public void setUp() throws Exception {
        run = new SortingRun();
    }

    @After
    public void tearDown() {
        // Stops the server after every test, including the one that already stopped it to force a
        // network failure.
        run.server.stop();
    }

    @Test
    public void aSearchedOrderIsReceivedAndOpensInTheSortingScreen() {
        // Two orders, so the keyword search has one to leave out.
        run.server.addOrder(order("S1", 1, "ZIYING", "11:101:Milk:6901:1:3.5"));
        run.server.addOrder(order("T2", 2, "ZIYING", "21:101:Milk:6901:1:3.5"));
        WebOrderSortingMainActivity home = run.openSortingHome("");
        SortingRun.addProduct(101, "Milk", "6901", "box", 0, 0, null);
        Activity search = openSearch(home);
        RecyclerView rows = search.findViewById(R.id.order_rv);
        ((EditText) search.findViewById(R.id.keyword_et)).setText("S1");
        // Typing the keyword is enough to start the search. The wait ends only once the list has
        // shrunk to the single row that matches.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && texts(rows).contains("S1"));
        clickRow(rows, "Order no.：S1");
        // Receive creates the order's task on the server.
        click(search, "Receive");
        // Both waits are needed before the row can open the sorting screen: the server must hold
        // the task, and the search screen's own copy of the order must have that task attached.
        waitFor(() -> run.server.task("S1") != null);
        waitFor(() -> ((SortingSearchActivity) search).getOrderList().get(0).allocationTask != null);
        android.app.Dialog received = ShadowDialog.getLatestDialog();
        // The success dialog's hint reads "Done", and the next line waits for that dialog to close
        // by itself.
        assertEquals("Done", ((TextView) received.findViewById(R.id.hint_tv)).getText().toString());
        waitFor(() -> !received.isShowing());
        // Tapping the row again, now that it is received, starts TaskDetailNewActivity.
        clickRow(rows, "Order no.：S1");
        Activity detail = run.next(search);
        assertTrue(detail instanceof TaskDetailNewActivity);
        // The product list is filled only once the loading dialog is hidden.
        answered();
        assertTrue(texts(detail.findViewById(R.id.product_rv)).contains("Milk"));
    }

    /** Emptying the keyword searches nothing: the orders found last stay listed. */
    @Test
    public void anEmptiedKeywordKeepsTheLastResults() {
        run.server.addOrder(order("S1", 1, "ZIYING", "11:101:Milk:6901:1:3.5"));
        run.server.addOrder(order("T2", 2, "ZIYING", "21:101:Milk:6901:1:3.5"));
        Activity search = openSearch(run.openSortingHome(""));
        RecyclerView rows = search.findViewById(R.id.order_rv);
        ((EditText) search.findViewById(R.id.keyword_et)).setText("T2");
        // The wait confirms the search for T2 ran, so the list holds T2 alone before the keyword
        // is cleared.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        search.findViewById(R.id.clear_iv).performClick();
        // Two settle passes give the cleared text and the list time to react before anything is
        // checked.
        SortingRun.settle();
        SortingRun.settle();
        // Clearing hides the clear icon but leaves the T2 result listed instead of reloading all
        // orders.
        assertEquals(View.INVISIBLE, search.findViewById(R.id.clear_iv).getVisibility());
        assertTrue(texts(rows).contains("T2") && !texts(rows).contains("S1"));
    }

    @Test
    public void savedSettingsHandTheHomeBackToTheCashierLogin() {
        WebOrderSortingMainActivity home = run.openSortingHome("");
        // The setting_ll row of the settings pop-up opens the settings screen.
        Activity settings = fromSettingsPopup(home, R.id.setting_ll);
        // Kept because run.started can change during the steps below, while afterSettings needs
        // the intent that opened settings.
        Intent opened = run.started;
        settings.findViewById(R.id.sort_mode_ll).performClick();
        run.pick(settings, SortingRun.getString(R.string.camera_scan_mode));
        ((EditText) settings.findViewById(R.id.ip_et)).setText("192.168.1.50");
        // Without the one-second gap, the test button's tap would fall inside the double-tap
        // window.
        later();
        settings.findViewById(R.id.test_btn).performClick();
        // The newest printed text is the test print, and it carries the printer address just
        // typed.
        assertTrue(PrinterManager.getPrinted().get(PrinterManager.getPrinted().size() - 1).contains("192.168.1.50"));
        later();
        settings.findViewById(R.id.save_btn).performClick();
        waitFor(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Choosing camera scan mode is stored as sortingMode "1", and saving also writes the
        // printer address to CardSettings.
        assertEquals("1", SortConfig.INSTANCE.getSortValue("sortingMode"));
        assertEquals("192.168.1.50", CardSettings.getPrinterIp());
        // Puts back the intent that opened settings, so the home takes the result as the answer to
        // that request.
        run.started = opened;
        assertEquals(CashierLoginActivity.class.getName(), afterSettings(home, settings));
    }

    @Test
    public void loggingOutOfTheSettingsRestartsAtTheWelcome() {
        WebOrderSortingMainActivity home = run.openSortingHome("");
        Activity settings = fromSettingsPopup(home, R.id.setting_ll);
        settings.findViewById(R.id.logout_btn).performClick();
        // Runs the main looper so the logout confirmation dialog is shown before its positive
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        // Logging out answers RESULT_FIRST_USER rather than saving's RESULT_OK, and this result
        // sends the home to WelcomeActivity instead of the cashier login.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(settings).getResultCode());
        // Logout resets AccountFirstLogin to "1".
        assertEquals("1", SortConfig.INSTANCE.getSortValue("AccountFirstLogin"));
        assertEquals(WelcomeActivity.class.getName(), afterSettings(home, settings));
    }

    /** Today's finished task is counted and listed; another range of days is asked for on the calendar. */
    @Test
    public void statisticsOfADateRangeAreAskedForOnTheCalendar() {
        run.server.addOrder(order("F1", 1, "ZIYING", "11:101:Milk:6901:2:3.5"));
        // The order's task is set to status 4, which the statistics screen counts as finished
        // today.
        run.server.addTask("F1", 1);
        run.server.setTaskStatus("F1", 4);
        Activity statistics = fromSettingsPopup(run.openSortingHome(""), R.id.task_ll);
        RecyclerView rows = statistics.findViewById(R.id.order_rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("1", SortingRun.text(statistics, R.id.finish_task_qty_tv));
        assertTrue(texts(rows).contains("Order no.：F1"));
        statistics.findViewById(R.id.select_date_ll).performClick();
        // Tapping the date row starts the calendar screen.
        Activity calendar = run.next(statistics);
        ((DatePicker) calendar.findViewById(R.id.start_dp)).updateDate(2024, 4, 3);
        ((DatePicker) calendar.findViewById(R.id.end_dp)).updateDate(2024, 4, 1);
        calendar.findViewById(R.id.ok_btn).performClick();
        // Hands the calendar's result to the statistics screen as the answer to the request that
        // opened the calendar.
        shadowOf(statistics).receiveResult(run.started, shadowOf(calendar).getResultCode(), SortingRun.parcel(shadowOf(calendar).getResultIntent()));
        // The chosen range holds no finished tasks, so the empty view appears and the count drops
        // to 0.
        waitFor(() -> statistics.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("0", SortingRun.text(statistics, R.id.finish_task_qty_tv));
        assertEquals("2024-05-01-2024-05-03", SortingRun.text(statistics, R.id.select_date_tv));
        // Request 1 is the second statistics query, after the initial load. Its end date is the
        // later day stretched to its last second.
        assertEquals("2024-05-03 23:59:59", run.server.requests("pos/v1/productorderAllocation/queryAllocationStatistics").get(1).get("endDate").getAsString());
    }

    @Test
    public void failedStatisticsRequestIsToldAsANetworkError() {
        WebOrderSortingMainActivity home = run.openSortingHome("");
        // Stopping the server before the statistics screen opens makes its first request fail.
        run.server.stop();
        fromSettingsPopup(home, R.id.task_ll);
        waitFor(() -> SortingRun.getString(R.string.net_error_warning).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A finished task's product is not in the local product table; its receipt is printed again. */
    @Test
    public void aFinishedTasksDetailReprintsItsReceipt() {
        run.server.addOrder(order("F1", 1, "ZIYING", "11:101:Milk:6901:2:3.5"));
        run.server.addTask("F1", 1);
        run.server.setTaskStatus("F1", 4);
        Activity statistics = fromSettingsPopup(run.openSortingHome(""), R.id.task_ll);
        RecyclerView rows = statistics.findViewById(R.id.order_rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        clickRow(rows, "Order no.：F1");
        Activity detail = run.next(statistics);
        ListView products = detail.findViewById(R.id.product_ls);
        // One product line is listed, even though no local product was added in this test.
        assertEquals(1, products.getAdapter().getCount());
        // Building the row directly runs the adapter on a product missing from the local table;
        // any exception here fails the test.
        products.getAdapter().getView(0, null, products);
        detail.findViewById(R.id.re_print_btn).performClick();
        // The reprint confirmation appears asynchronously, so the test waits until it is showing
        // before pressing OK.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(PrinterManager.getPrinted().get(PrinterManager.getPrinted().size() - 1).contains("F1"));
    }

    /** The sorting screen's remark line opens the remark pop-up; the remark goes to the server with the task. */
    @Test
    public void aTaskRemarkIsTypedOnTheSortingScreen() {
        run.server.addOrder(order("A1", 1, "ZIYING", "11:101:Milk:6901:1:3.5"));
        run.server.addTask("A1", 1);
        WebOrderSortingMainActivity home = run.openSortingHome("");
        SortingRun.addProduct(101, "Milk", "6901", "box", 0, 0, null);
        View content = home.findViewById(R.id.content_ll);
        // These steps match openTask in the jobs test: wait for the tab, tap it, wait for the
        // order row, tap it, then press Sort.
        waitFor(() -> texts(home.findViewById(R.id.state_rv)).contains("To sort (1)"));
        SortingRun.settle();
        clickRow(home.findViewById(R.id.state_rv), "To sort (1)");
        waitFor(() -> texts(content).contains("A1"));
        SortingRun.settle();
        clickRow(content, "Order no.：A1");
        click(home, "Sort");
        Activity detail = run.next(home);
        answered();
        detail.findViewById(R.id.remark_ll).performClick();
        Activity remark = run.next(detail);
        ((EditText) remark.findViewById(R.id.remark_et)).setText(" Ring twice ");
        // The counter reports the untrimmed length against a limit of 38: " Ring twice " is 10
        // letters and spaces plus the leading and trailing space, so 12/38.
        assertEquals("12/38", SortingRun.text(remark, R.id.notice_tv));
        remark.findViewById(R.id.save_btn).performClick();
        // Hands the remark screen's result to the sorting screen as the answer to the request that
        // opened it.
        shadowOf(detail).receiveResult(run.started, shadowOf(remark).getResultCode(), SortingRun.parcel(shadowOf(remark).getResultIntent()));
        // Only endsWith is checked, so a label before the remark is allowed, but the trailing
        // space must have been dropped.
        assertTrue(SortingRun.text(detail, R.id.remark_tv).endsWith("Ring twice"));
    }

    private Activity openSearch(WebOrderSortingMainActivity home) {
        // The lookup is scoped to the waiting panel, and its search icon opens the search screen.
        home.findViewById(R.id.waiting_fl).findViewById(R.id.search_iv).performClick();
        return run.next(home);
    }

    private Activity fromSettingsPopup(WebOrderSortingMainActivity home, int row) {
        // The settings icon opens a pop-up; the row id passed in picks which screen it starts.
        home.findViewById(R.id.setting_iv).performClick();
        SortingRun.popup().findViewById(row).performClick();
        return run.next(home);
    }

    /** The settings screen finished: the home given its result; the screen it goes on to. */
    private String afterSettings(WebOrderSortingMainActivity home, Activity settings) {
        // Passes run.started as the request, so callers must first make it the intent that opened
        // settings. No result data is sent.
        shadowOf(home).receiveResult(run.started, shadowOf(settings).getResultCode(), null);
        // The class name of the screen the home started after taking the result.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits until the loading dialog shown last is hidden: the screen has its answer. */
    private static void answered() {
        // Reads whatever dialog was created last, so this must be called after the loading dialog
        // appears and before any other dialog is shown.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Lets a second pass, so the next tap is not taken for a double tap. */
    private static void later() {
        // Advances the main looper's clock by one second, running every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
