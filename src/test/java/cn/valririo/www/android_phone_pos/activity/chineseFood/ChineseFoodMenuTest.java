package cn.valririo.www.android_phone_pos.activity.chineseFood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import cn.valririo.www.hostclient.objects.PendingOrderItem;

@RunWith(RobolectricTestRunner.class)
public class ChineseFoodMenuTest {
    @Rule
    public RestaurantHostRule rule = new RestaurantHostRule();
    private ChineseFoodOrderDetailActivity order;

    /** Opens table A1's order (Rice 3, Fish 27) from the table list. */
    private void openOrder() throws Exception {
        rule.placeOrder(1, "Rice", "3", "Fish", "27");
        ChineseFoodMainActivity tables = ChineseFoodTablesTest.openTables();
        ChineseFoodTablesTest.card(tables, 0).performClick();
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(tables).getNextStartedActivityForResult();
        } while (next.requestCode != 1);
        order = Robolectric.buildActivity(ChineseFoodOrderDetailActivity.class, next.intent).setup().get();
        while (shadowOf(order).getNextStartedActivityForResult() != null) ;
    }

    private void tap(View view) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    /** Opens an entry of the order's "more" pop-up and passes the permission dialog. */
    private ShadowActivity.IntentForResult startFromMore(int id) throws Exception {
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

    private static View row(Activity screen, int id, int position) {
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
        assertEquals("Rice", ((TextView) row(pick, R.id.dishes_rv, 0).findViewById(R.id.name_tv)).getText().toString());
        row(pick, R.id.dishes_rv, 0).performClick();
        assertEquals(View.VISIBLE, row(pick, R.id.dishes_rv, 0).findViewById(R.id.qty_ll).getVisibility());
        pick.findViewById(R.id.ok_btn).performClick();
        shadowOf(order).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        RestaurantHostRule.await(() -> order.getString(R.string.return_food_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¥27.00", ((TextView) order.findViewById(R.id.total_amount_tv)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDishPickedInPartSplitsItsQuantityAndSubtotal() {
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
        assertEquals(false, row(pick, R.id.dishes_rv, 0).findViewById(R.id.add_ib).isEnabled());
        row(pick, R.id.dishes_rv, 0).findViewById(R.id.subtract_ib).performClick();
        assertEquals("2", ((TextView) row(pick, R.id.dishes_rv, 0).findViewById(R.id.qty_tv)).getText().toString());
        pick.findViewById(R.id.ok_btn).performClick();
        PendingOrderItem picked = ((ArrayList<PendingOrderItem>) shadowOf(pick).getResultIntent().getSerializableExtra("argu_select_data")).get(0);
        PendingOrderItem kept = ((ArrayList<PendingOrderItem>) shadowOf(pick).getResultIntent().getSerializableExtra("argu_remain_data")).get(0);
        assertEquals("2 6.00", picked.getQuantity().toPlainString() + " " + picked.getSubTotal());
        assertEquals("1 3.00", kept.getQuantity().toPlainString() + " " + kept.getSubTotal());
    }

    @Test
    public void tablesCombinedOnAnotherDeviceShowAsOneGroupWithTheirDishes() throws Exception {
        rule.placeOrder(1, "Rice", "3");
        rule.placeOrder(2, "Fish", "27");
        ChineseFoodMainActivity tables = ChineseFoodTablesTest.openTables();
        for (long table = 1; table <= 2; table++) {
            rule.asOtherDevice(2015, "{\"tableStatus\":{\"uid\":" + rule.tableStatus(table).getUid() + ",\"peopleCount\":2,\"markNo\":\"M1\",\"lianTaiConfig\":{\"title\":\"Party\"}}}");
        }
        RestaurantHostRule.await(() -> row(tables, R.id.area_rv, 0) != null);
        View group = row(tables, R.id.area_rv, 0);
        assertEquals("Combined Party", ChineseFoodTablesTest.text(group, R.id.area_title_tv));
        assertEquals("2 tables", ChineseFoodTablesTest.text(group, R.id.area_tv));
        tap(group.findViewById(R.id.area_detail_btn));
        ChineseFoodChoiceActivity dishes = Robolectric.buildActivity(ChineseFoodChoiceActivity.class, shadowOf(tables).getNextStartedActivity()).setup().get();
        assertEquals("Rice", ChineseFoodTablesTest.text(row(dishes, R.id.dishes_rv, 0), R.id.name_tv));
        assertEquals("Fish", ChineseFoodTablesTest.text(row(dishes, R.id.dishes_rv, 1), R.id.name_tv));
    }
}
