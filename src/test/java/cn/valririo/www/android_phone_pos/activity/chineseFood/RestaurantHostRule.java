/*
 * A JUnit rule that gives each test a fresh restaurant setup. before() clears the click guard's
 * static maps, starts a RestaurantHost, points the client at its port, opens the database, seeds
 * tables and cashiers and resets the selling manager; after() stops the host. Tests then place
 * orders through the client with placeOrder, speak to the host directly with asOtherDevice and
 * read a table's sitting from the local copy. They use await to pump the main looper while the
 * host replies on other threads.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.hostclient.communication.extension.HostClientExtension;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.setting.HostClientSetting;
import cn.valririo.www.vo.SdkCashier;
import restauranthost.RestaurantHost;

/** Starts the host stand-in, points the client at it, opens the database with two tables and logs a cashier in. */
public class RestaurantHostRule extends ExternalResource {
    /**
     * Created anew in before(); tests read it directly, for example for the service bell count.
     */
    public RestaurantHost host;
    /** The member the next placed order is for (0: none). */
    public long customerUid;

    @Override
    protected void before() throws Exception {
        // Clears the click guard's static maps by reflection, so taps recorded in an earlier test
        // cannot cause this test's first taps to be dropped.
        for (String guard : new String[]{"lastClicks", "lastActions"}) {
            java.lang.reflect.Field taps = cn.valririo.www.util.ClickGuard.class.getDeclaredField(guard);
            taps.setAccessible(true);
            ((java.util.Map<?, ?>) taps.get(null)).clear();
        }
        host = new RestaurantHost();
        // The client reaches the host over loopback on whatever port the host took.
        HostClientSetting.setHostAddress("127.0.0.1", host.getPort());
        DatabaseHolder.open(RuntimeEnvironment.getApplication());
        for (long uid = 1; uid <= 2; uid++) {
            ContentValues table = new ContentValues();
            table.put("uid", uid);
            table.put("name", "A" + uid);
            // Four seats, which shows as the 4 in a card's 2p/4p.
            table.put("seatingQuantity", 4);
            DatabaseHolder.getDatabase().insert("restaurantTable", null, table);
        }
        // A stored cashier whose job number 2002 and password 9 the dish-return test enters in its
        // authorization dialog; auths is stored as given.
        ContentValues boss = new ContentValues();
        boss.put("uid", 8L);
        boss.put("name", "Boss");
        boss.put("jobNumber", "2002");
        boss.put("password", "9");
        boss.put("auths", "1383290484018525230,1473430314500210927");
        DatabaseHolder.getDatabase().insert("cashier", null, boss);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7);
        cashier.setName("Ann");
        // The logged-in cashier, uid 7, is a different record from the stored one, uid 8.
        RamStatic.cashierData.loginCashier = cashier;
        // A new SellingManager, so no hang receipt carries over from an earlier test.
        RamStatic.sellingMrg = new cn.valririo.www.service.SellingManager();
    }

    @Override
    protected void after() {
        try {
            // Errors while stopping are swallowed so teardown cannot hide the test's own result.
            host.stop();
        } catch (Exception ignored) {
        }
    }

    /** Places an order on the host for a table, as the menu does: dishes named with their price. */
    public void placeOrder(long tableUid, Object... nameAndPrice) throws Exception {
        PendingOrderExtend extend = new PendingOrderExtend();
        extend.setOrder(new PendingOrder());
        extend.getOrder().setPeopleCount(2);
        // Reads name and price pairs; product uids are 100 plus the pair's offset, so the first
        // dish is 100 and the second 102, each with quantity 1 and its price as subtotal and sell
        // price.
        for (int i = 0; i < nameAndPrice.length; i += 2) {
            PendingOrderItem item = new PendingOrderItem();
            item.setProductUid(100 + i);
            item.setProductName((String) nameAndPrice[i]);
            item.setQuantity(BigDecimal.ONE);
            item.setSubTotal(new BigDecimal(nameAndPrice[i + 1].toString()));
            item.setSellPrice(item.getSubTotal());
            extend.getOrderItems().add(item);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("tableUid", tableUid);
        // Sent as currently set, 0 when no member is chosen.
        data.put("customerUid", customerUid);
        data.put("orderExtends", Collections.singletonList(extend));
        boolean[] done = {false};
        // Waits on a reply flag, as the popups test's placeOrder does, until the host answers.
        HostClientExtension.getInstance().send(2001, data, info -> done[0] = true);
        await(() -> done[0]);
    }

    /** Sends a request to the host as another device would (data is JSON) and returns its answer. */
    public String asOtherDevice(int action, String data) throws Exception {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", host.getPort())) {
            // Writes one JSON line as device B with data pasted in unchanged, so data must already
            // be valid JSON; one line of answer is read before the socket closes.
            socket.getOutputStream().write(("{\"deviceId\":\"B\",\"action\":" + action + ",\"data\":" + data + "}\n").getBytes("UTF-8"));
            return new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
        }
    }

    /** The sitting the local copy has for a table. */
    public cn.valririo.www.hostclient.objects.TableStatus tableStatus(long tableUid) {
        // Returns the first row for the table and throws if the local copy has none.
        return cn.valririo.www.database.table.TableStatusTable.getInstance().query("tableUid=?", new String[]{String.valueOf(tableUid)}).get(0);
    }

    /** Runs the main thread until the condition holds (the host answers in the background). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of idling and 20 ms sleeps, about 5 seconds, before failing; the
        // condition is checked right after each idle so work posted by the host's replies has run.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
