/*
 * Robolectric tests of the table list, whose package-level helpers openTables, card and text are
 * also used by ChineseFoodPopupsTest. Each test places orders or sends service calls through
 * RestaurantHostRule and then waits with its await until the cards or dialogs reflect the host's
 * state.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ChineseFoodTablesTest {
    /**
     * Supplies the local host, tables A1 and A2 with four seats each, and a logged-in cashier.
     */
    @Rule
    public RestaurantHostRule rule = new RestaurantHostRule();

    static ChineseFoodMainActivity openTables() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout entries = main.findViewById(R.id.entry_ll);
        // Clicks the main screen's last entry and builds the activity it started as the table
        // list.
        entries.getChildAt(entries.getChildCount() - 1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ChineseFoodMainActivity.class, next).setup().get();
    }

    /**
     * Lays the list out at 480x800 so its cards exist; findViewByPosition returns null for a card
     * not laid out, so awaits check for null first.
     */
    static View card(Activity tables, int position) {
        RecyclerView list = tables.findViewById(R.id.table_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tablesShowTheSittingsTheHostKeeps() throws Exception {
        // Rice 3 plus Fish 27 gives the ¥30.00 awaited on A1's card, while A2 has no order.
        rule.placeOrder(1, "Rice", "3", "Fish", "27");
        ChineseFoodMainActivity tables = openTables();
        // The card may not exist until the host's answer arrives, so null is checked before
        // reading its text.
        RestaurantHostRule.await(() -> card(tables, 0) != null && text(card(tables, 0), R.id.total_amount_tv).equals("¥30.00"));
        assertEquals("Ordered", text(card(tables, 0), R.id.table_status_tv));
        assertEquals("A1", text(card(tables, 0), R.id.table_name_tv));
        assertEquals("Free", text(card(tables, 1), R.id.table_status_tv));
    }

    @Test
    public void aCallForServiceIsShownOverTheTablesAndHandledOnConfirm() throws Exception {
        rule.placeOrder(1, "Rice", "3");
        ChineseFoodMainActivity tables = openTables();
        // A service call for A1 from another device opens a warning dialog, and confirming it
        // clears the host's bell count.
        rule.asOtherDevice(3002, "{\"tableUid\":1,\"tableNo\":\"A1\",\"serviceItems\":\"water\"}");
        RestaurantHostRule.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("【A1】", ((TextView) warning.findViewById(R.id.table_info_tv)).getText().toString());
        warning.findViewById(R.id.ok_btn).performClick();
        RestaurantHostRule.await(() -> rule.host.serviceBellCount() == 0);
    }

    @Test
    public void aCallThatComesWhileAnotherIsShownIsShownTooAndBothAreHandled() throws Exception {
        openTables();
        rule.asOtherDevice(3002, "{\"tableUid\":1,\"tableNo\":\"A1\",\"serviceItems\":\"water\"}");
        RestaurantHostRule.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog first = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A second call arriving while the first dialog is open opens another dialog on top;
        // confirming both, newest first, brings the count to 0.
        rule.asOtherDevice(3002, "{\"tableUid\":2,\"tableNo\":\"A2\",\"serviceItems\":\"tea\"}");
        RestaurantHostRule.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != first);
        android.app.Dialog second = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("【A2】", ((TextView) second.findViewById(R.id.table_info_tv)).getText().toString());
        second.findViewById(R.id.ok_btn).performClick();
        first.findViewById(R.id.ok_btn).performClick();
        RestaurantHostRule.await(() -> rule.host.serviceBellCount() == 0);
    }
}
