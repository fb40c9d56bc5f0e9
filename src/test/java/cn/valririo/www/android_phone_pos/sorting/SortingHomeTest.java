/*
 * Checks the sorting home when it first opens. With one order not yet received and another that
 * already has a task on the server, the tabs count one to receive, one to sort and none to pack.
 * The existing task is also stored in the local task table, and the unreceived order is listed.
 */
package cn.valririo.www.android_phone_pos.sorting;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.WebOrderSortingMainActivity;
import cn.valririo.www.database.ProductOrderAllocationTaskTable;

@RunWith(RobolectricTestRunner.class)
public class SortingHomeTest {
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
    public void homeCountsTheTabsAndFetchesTheCashiersUnfinishedTasksOnFirstLogin() {
        run.server.addOrder(SortingRun.order("A1", 1, "MEITUAN_WAIMAI", "11:101:Milk:6901:2:3.5"));
        run.server.addOrder(SortingRun.order("B2", 2, "ZIYING", "21:101:Milk:6901:1:3.5"));
        run.server.addTask("B2", 1);
        WebOrderSortingMainActivity home = run.openSortingHome("");
        RecyclerView tabs = home.findViewById(R.id.state_rv);
        // The tab counts and the order list fill in after background requests, so both are polled
        // rather than read once.
        SortingRun.waitFor(() -> SortingRun.texts(tabs).equals("To receive (1)|To sort (1)|To pack (0)|"));
        assertEquals(1, ProductOrderAllocationTaskTable.INSTANCE.queryTasks("productOrderNo=?", new String[]{"B2"}).size());
        SortingRun.waitFor(() -> SortingRun.texts(home.findViewById(R.id.content_ll)).contains("A1"));
    }
}
