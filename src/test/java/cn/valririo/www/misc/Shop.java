/*
 * Shared fixture for this package's tests. open must run first: it opens the local database that
 * category and product insert into through DatabaseHolder, sets static app state and logs a
 * cashier into RamStatic. mainEntry and start then build real activities on top of that state.
 */
package cn.valririo.www.misc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCashier;

/** A shop for the tests: the local database with a logged-in cashier, categories and products. */
class Shop {
    static void open() {
        DatabaseHolder.open(RuntimeEnvironment.getApplication());
        AppConfig.cashierVerifyTime = 0;
        ClickGuard.reset();
        SdkCashier cashier = new SdkCashier();
        cashier.setName("Ann");
        cashier.setJobNumber("1001");
        RamStatic.cashierData.loginCashier = cashier;
    }

    static void category(long uid, long parentUid, String name) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("parentUid", parentUid);
        values.put("name", name);
        values.put("enable", 1);
        DatabaseHolder.getDatabase().insert("category", null, values);
    }

    /**
     * The price is stored as text in sellPrice, and every product gets isGift set to 1.
     */
    static void product(long uid, long categoryUid, String name, String barcode, String price) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("categoryUid", categoryUid);
        values.put("name", name);
        values.put("barcode", barcode);
        values.put("sellPrice", price);
        values.put("isGift", 1);
        DatabaseHolder.getDatabase().insert("product", null, values);
    }

    /** The main screen with the entry of this text clicked. */
    static MainActivity mainEntry(int text) {
        // Clicks every entry button whose label equals the given string resource; when none
        // matches, the plain main screen is returned. Idling afterwards runs work the click posted
        // before the caller reads views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout entries = main.findViewById(R.id.entry_ll);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((Button) entries.getChildAt(i)).getText().toString().equals(main.getString(text))) {
                entries.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Builds the screen from the next intent that from started with startActivity. The intent is
     * taken off its shadow's queue, so each one serves a single call.
     */
    static <T extends Activity> T start(Class<T> screen, Activity from) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
