package cn.valririo.www.android_phone_pos.sorting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.WebOrderSortingMainActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.http.ApiUrls;
import cn.valririo.www.manager.ManagerConf;
import cn.valririo.www.util.ClickGuard;
import standin.ApiServer;

/**
 * A run of the app against the API stand-in for the sorting tests: from the launcher through the
 * cashier login and the main screen to the sorting home, with products and orders to sort.
 */
public class SortingRun {
    public final ApiServer server;

    public SortingRun() throws Exception {
        server = ApiServer.start();
        ManagerConf.saveToLocal(ApiUrls.BASE_URL_KEY, server.url());
        ClickGuard.reset();
    }

    /** Logs cashier 1001 (uid 1, permissions auths) in at the launcher and opens the sorting home. */
    public WebOrderSortingMainActivity openSortingHome(String auths) {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ContentValues cashier = new ContentValues();
        cashier.put("uid", 1L);
        cashier.put("name", "Ann");
        cashier.put("jobNumber", "1001");
        cashier.put("password", "1234");
        cashier.put("auths", auths);
        DatabaseHolder.getDatabase().insert("cashier", null, cashier);
        Activity login = start(shadowOf(welcome).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.job_number_et)).setText("1001");
        ((EditText) login.findViewById(R.id.password_et)).setText("1234");
        login.findViewById(R.id.login_btn).performClick();
        Activity main = start(shadowOf(login).getNextStartedActivity());
        click(main, getString(R.string.web_order_sorting));
        return (WebOrderSortingMainActivity) start(shadowOf(main).getNextStartedActivity());
    }

    /** Another cashier of the local cashier table, password 1234, with the permissions. */
    public static void addCashier(long uid, String jobNumber, String auths) {
        ContentValues cashier = new ContentValues();
        cashier.put("uid", uid);
        cashier.put("name", "Cy");
        cashier.put("jobNumber", jobNumber);
        cashier.put("password", "1234");
        cashier.put("auths", auths);
        DatabaseHolder.getDatabase().insert("cashier", null, cashier);
    }

    /** The intent of the screen that next() started last. */
    public Intent started;

    /** The screen the activity started last, started. */
    public Activity next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        started = shadowOf(activity).getNextStartedActivity();
        return start(started);
    }

    /** Picks the row of the single-choice pop-up the activity opened and hands the choice back. */
    public void pick(Activity activity, String row) {
        Activity selector = next(activity);
        ListView list = selector.findViewById(R.id.item_ls);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
        shadowOf(activity).receiveResult(started, shadowOf(selector).getResultCode(), parcel(shadowOf(selector).getResultIntent()));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen with its own copy of the extras, as they reach a screen across processes. */
    public static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), parcel(intent)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A copy of the intent through a parcel, as an intent between screens is. */
    public static Intent parcel(Intent intent) {
        if (intent == null) return null;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** A product of the local product table; combProductUid 0 for none. */
    public static void addProduct(long uid, String name, String barcode, String unit, long combProductUid, int weighRefund, String weight) {
        ContentValues product = new ContentValues();
        product.put("uid", uid);
        product.put("name", name);
        product.put("barcode", barcode);
        product.put("baseUnitName", unit);
        product.put("stock", "10");
        if (combProductUid > 0) product.put("combProductUid", combProductUid);
        DatabaseHolder.getDatabase().insert("product", null, product);
        ContentValues attribute = new ContentValues();
        attribute.put("productUid", uid);
        attribute.put("isWeighRefund", weighRefund);
        attribute.put("weight", weight);
        DatabaseHolder.getDatabase().insert("productcommonattribute", null, attribute);
    }

    /** An order for the stand-in: lines "itemId:productUid:name:barcode:quantity:price". */
    public static String order(String orderNo, long id, String source, String... lines) {
        StringBuilder items = new StringBuilder();
        for (String line : lines) {
            String[] f = line.split(":");
            items.append(items.length() == 0 ? "" : ",").append(String.format("{\"id\":%s,\"productUid\":%s,\"productName\":\"%s\",\"productBarcode\":\"%s\","
                    + "\"productQuantity\":%s,\"productPrice\":%s,\"productTotalAmount\":%s}", f[0], f[1], f[2], f[3], f[4], f[5],
                    new java.math.BigDecimal(f[4]).multiply(new java.math.BigDecimal(f[5]))));
        }
        return String.format("{\"id\":%d,\"orderNo\":\"%s\",\"orderSource\":\"%s\",\"daySeq\":\"%d\",\"state\":8,\"datetime\":\"2024-05-01 10:0%d:00\","
                + "\"customerName\":\"Bo\",\"customerTel\":\"13800000000\",\"orderItems\":[%s]}", id, orderNo, source, id, id % 10, items);
    }

    /** Runs the main looper, then lets the time of one poll pass, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the app run for half a second of real time: what it fetched arrives and its lists reload. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String getString(int res) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(res);
    }

    /** The text views under the view, their texts joined by "|". */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** Clicks the row (the nearest clickable view around it) of the visible view showing the text. */
    public static void clickRow(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The content of the latest pop-up window shown. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the visible view showing the text. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
