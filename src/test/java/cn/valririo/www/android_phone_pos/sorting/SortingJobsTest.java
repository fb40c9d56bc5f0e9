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
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.WebOrderSortingMainActivity;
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
        run.server.addOrder(order("M1", 1, "MEITUAN_WAIMAI", "11:101:Milk:6901:1:3.5"));
        run.server.addOrder(order("Z2", 2, "ZIYING", "21:101:Milk:6901:2:3.5"));
        WebOrderSortingMainActivity home = run.openSortingHome("");
        View waiting = home.findViewById(R.id.waiting_fl);
        RecyclerView orders = waiting.findViewById(R.id.order_rv);
        waitFor(() -> orders.getAdapter().getItemCount() == 2);
        clickRow(waiting, "All platforms");
        SortingRun.popup().findViewById(R.id.meituan_ll).performClick();
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        clickRow(waiting, "Order no.：M1");
        click(home, "Receive");
        waitFor(() -> texts(home.findViewById(R.id.state_rv)).equals("To receive (1)|To sort (1)|To pack (0)|"));
        assertEquals("[\"M1\"]", run.server.requests("pos/v1/ProductorderAllocation/createTask").get(0).get("productOrderNos").toString());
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
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "6901"));
        Activity sorting = next(detail);
        assertEquals("1", ((android.widget.TextView) sorting.findViewById(R.id.qty_et)).getText().toString());
        click(sorting, "OK");
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(sorting).getResultIntent());
        click(detail, "Finish and print");
        waitFor(detail::isFinishing);
        assertEquals(3, run.server.task("A1").get("status").getAsInt());
        assertTrue(PrinterManager.getPrinted().get(PrinterManager.getPrinted().size() - 1).contains("A1"));
    }

    private Activity openTask(WebOrderSortingMainActivity home, String tab, String orderNo) {
        View content = home.findViewById(R.id.content_ll);
        waitFor(() -> texts(home.findViewById(R.id.state_rv)).contains(tab));
        clickRow(home.findViewById(R.id.state_rv), tab);
        waitFor(() -> texts(content).contains(orderNo));
        clickRow(content, "Order no.：" + orderNo);
        click(home, tab.startsWith("To sort") ? "Sort" : "Pack");
        return next(home);
    }

    private Intent started;

    /** The screen the activity started last, started. */
    private Activity next(Activity activity) {
        SortingRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        started = shadowOf(activity).getNextStartedActivity();
        return SortingRun.start(started);
    }
}
