/*
 * Provides the shared fixture for these tests. Each StockRun starts a local ApiServer, points the
 * app's base URL at it, opens the database and logs in cashier 7 on the shop account. Screens are
 * built through show, which records each controller in a static list so that close can pause them
 * all, reset ClickGuard and stop the server. mainEntry and next chain screens by taking each
 * started intent, and waitFor runs the main looper until a condition holds.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.http.ApiUrls;
import cn.valririo.www.manager.ManagerConf;
import cn.valririo.www.setting.CardSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCashier;
import standin.ApiServer;

/** The app against the API stand-in for the stocktaking tests: a cashier (uid 7) logged in and the shop's account. */
class StockRun {
    final ApiServer server;
    /**
     * Static because show and next are static; close empties it so no controller carries into the
     * next test.
     */
    private static final List<ActivityController<?>> shown = new ArrayList<>();
    /** The main screen mainEntry opened last. */
    static MainActivity main;

    StockRun() throws Exception {
        server = ApiServer.start();
        ManagerConf.saveToLocal(ApiUrls.BASE_URL_KEY, server.url());
        DatabaseHolder.open(RuntimeEnvironment.getApplication());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7);
        cashier.setName("Ann");
        cashier.setJobNumber("1001");
        RamStatic.cashierData.loginCashier = cashier;
        RamStatic.loginAccount.account = "shop";
        RamStatic.loginAccount.password = "pw";
        CardSettings.setLoginAccount(RamStatic.loginAccount);
    }

    static void product(long uid, long categoryUid, String name, String barcode, String stock) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("categoryUid", categoryUid);
        values.put("name", name);
        values.put("barcode", barcode);
        values.put("stock", stock);
        // Every product sells at 2, which the money differences checked in the tests rely on.
        values.put("sellPrice", "2");
        DatabaseHolder.getDatabase().insert("product", null, values);
    }

    /** The main screen's entry of this text clicked; the screen it opens. */
    static Activity mainEntry(int text) {
        main = show(Robolectric.buildActivity(MainActivity.class));
        LinearLayout entries = main.findViewById(R.id.entry_ll);
        // Clicks every child whose text matches; each child must be a Button, or the cast fails.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((Button) entries.getChildAt(i)).getText().toString().equals(main.getString(text))) {
                entries.getChildAt(i).performClick();
            }
        }
        return next(main);
    }

    /** The screen the activity started last, created and shown. */
    static Activity next(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so a second call sees the next
        // one; if none was started it returns null, and the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T show(ActivityController<T> controller) {
        shown.add(controller);
        // setup takes the activity through create, start, postCreate, resume and visible.
        return controller.setup().get();
    }

    /** Closes the screens shown, so that none hears the bus any more, the taps seen and the stand-in. */
    void close() {
        // Copies and clears first, so the static list is empty for the next test whatever pause
        // does.
        List<ActivityController<?>> open = new ArrayList<>(shown);
        shown.clear();
        for (ActivityController<?> controller : open) {
            controller.pause();
        }
        ClickGuard.reset();
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers of the stand-in arrive on it). */
    static void waitFor(BooleanSupplier condition) {
        // A ten-second wall-clock limit; each round advances the looper's clock by 50 ms and
        // sleeps 10 ms of real time so work on other threads can post back.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with "timed out" if the limit passes before the condition holds.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
