/*
 * Robolectric test that drives the app from the launcher through cashier login, backed by a
 * restaurant host server and an API server started locally by the test. It can then open one more
 * screen, with extras taken from system properties. Each screen opens through show, which replays
 * Android's lifecycle on the previous screen, lets the main looper run for about a second, prints
 * the visible texts and saves a 480x800 PNG. The screens list keeps every controller not yet
 * destroyed, so start can tear them all down at the end.
 */
package cn.valririo.www.android_phone_pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.database.DatabaseHolder;

/**
 * The start command (README): runs the app in Robolectric from the launcher, logs the cashier of
 * -Dcashier=jobNumber:password:name in, prints each screen's text and saves it as a PNG under
 * target/screens. With -Dscreen=class it then opens that screen with -Dextras=key=value;key:int=1;...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counter for PNG file names. It is incremented before use, so the first file is numbered 1.
     */
    private int shots;
    /**
     * Controllers of the screens not yet destroyed, in the order they were opened. The last one is
     * the screen on top.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Defaults to job number 1001, password 1234 and name Demo. A value with fewer than two
        // parts makes cashier[1] throw ArrayIndexOutOfBoundsException further down.
        String[] cashier = System.getProperty("cashier", "1001:1234:Demo").split(":");
        restauranthost.RestaurantHost host = new restauranthost.RestaurantHost();
        // The app is pointed at the local host server's port before any screen starts, so its host
        // connections go there.
        cn.valririo.www.setting.HostClientSetting.setHostAddress("127.0.0.1", host.getPort());
        System.out.println("> restaurant host stand-in on 127.0.0.1:" + host.getPort());
        standin.ApiServer api = standin.ApiServer.start();
        // Saves the API server's address under the base URL key, so the app's HTTP calls reach it.
        cn.valririo.www.manager.ManagerConf.saveToLocal(cn.valririo.www.http.ApiUrls.BASE_URL_KEY, api.url());
        // When -Dorders names a file, that file must hold a JSON array. Each element is handed to
        // the API server as one order string.
        if (!System.getProperty("orders", "").isEmpty()) {
            for (com.google.gson.JsonElement order : com.google.gson.JsonParser.parseString(new String(
                    java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(System.getProperty("orders"))), "UTF-8")).getAsJsonArray()) {
                api.addOrder(order.toString());
            }
        }
        api.addPlan("{\"uid\":1,\"planName\":\"May count\",\"createCashierUid\":1,\"createTime\":\"2024-05-01 08:00:00\"}"); // a committed plan (README)
        System.out.println("> API stand-in on " + api.url());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("cn.valririo.www.android_phone_pos", WelcomeActivity.class.getName());
        Activity activity = null;
        // Follows the chain of started screens: each screen shown may start the next one. The loop
        // ends when a screen starts none, which leaves activity as the last screen shown.
        while (intent != null) {
            activity = show(intent);
            // Seeds the database once the welcome screen is up: one cashier with uid 1 from the
            // cashier property, one area named Hall, and tables A1 and A2 in that area.
            if (activity instanceof WelcomeActivity) {
                ContentValues values = new ContentValues();
                values.put("uid", 1L);
                values.put("jobNumber", cashier[0]);
                values.put("password", cashier[1]);
                // A missing third part falls back to the job number as the cashier's name.
                values.put("name", cashier.length > 2 ? cashier[2] : cashier[0]);
                // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE. A rerun therefore
                // replaces rows that clash on a unique key instead of failing.
                DatabaseHolder.getDatabase().insertWithOnConflict("cashier", null, values, 5);
                ContentValues area = new ContentValues();
                area.put("uid", 1L);
                area.put("name", "Hall");
                DatabaseHolder.getDatabase().insertWithOnConflict("restaurantArea", null, area, 5);
                for (long table = 1; table <= 2; table++) {
                    ContentValues restaurantTable = new ContentValues();
                    restaurantTable.put("uid", table);
                    restaurantTable.put("restaurantAreaUid", 1L);
                    restaurantTable.put("name", "A" + table);
                    DatabaseHolder.getDatabase().insertWithOnConflict("restaurantTable", null, restaurantTable, 5);
                }
            } else if (activity instanceof CashierLoginActivity) {
                ((EditText) activity.findViewById(R.id.job_number_et)).setText(cashier[0]);
                ((EditText) activity.findViewById(R.id.password_et)).setText(cashier[1]);
                System.out.println("> log in as " + cashier[0]);
                // The click is expected to start the next screen, which getNextStartedActivity
                // picks up below.
                activity.findViewById(R.id.login_btn).performClick();
            }
            // Returns null when the screen started nothing, and that ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            // A name with no dot is taken as relative to the app package, so
            // activity.main.MainActivity becomes a full class name.
            intent = new Intent().setClassName(activity, screen.contains(".") ? screen : "cn.valririo.www.android_phone_pos." + screen);
            // Each ;-separated entry is split at its first '='. An entry with no '=' makes indexOf
            // return -1 and substring throw. The key's suffix picks the type: table:int=3 puts the
            // Integer 3 under "table", and :long and :bool work the same way.
            // name:json:ClassName={...} parses the value with Gson into that class, which must be
            // Serializable.
            for (String extra : System.getProperty("extras", "").split(";")) {
                if (extra.isEmpty()) continue;
                String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
                // The suffix is cut off by its length: 4 characters for :int, and 5 for :long and
                // :bool.
                if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
                else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                else if (key.contains(":json:")) intent.putExtra(key.substring(0, key.indexOf(':')), (java.io.Serializable) new com.google.gson.Gson().fromJson(value, Class.forName(key.substring(key.indexOf(":json:") + 6))));
                else intent.putExtra(key, value);
            }
            // The requested screen is shown like the others; its return value is not needed.
            show(intent);
        }
        // Back out of what is open: the top screen is paused, stopped and destroyed, the ones under it destroyed.
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Only the top screen is still resumed. The ones below were already paused and stopped
            // by show, so they only need destroying.
            if (i == screens.size() - 1) screens.get(i).pause().stop();
            screens.get(i).destroy();
        }
    }

    /** Opens the screen as Android does: the one shown is paused, the new one set up, and the old one stopped (saving its state unless it is finishing, when it is destroyed). */
    private Activity show(Intent intent) throws Exception {
        // The current top screen, if there is one, is the screen being left.
        ActivityController<? extends Activity> left = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        // Paused before the new screen is created, following Android's order.
        if (left != null) left.pause();
        // The intent's component class must be an Activity on the test classpath. setup runs the
        // new screen through create, start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        // A screen that called finish is stopped, destroyed and dropped from screens. Any other
        // screen stays in the list, stopped and with its state saved.
        if (left != null && left.get().isFinishing()) {
            left.stop().destroy();
            screens.remove(left);
            System.out.println("> left " + left.get().getClass().getSimpleName() + " (paused, stopped, destroyed)");
        } else if (left != null) {
            left.saveInstanceState(new Bundle()).stop();
            System.out.println("> left " + left.get().getClass().getSimpleName() + " (paused, state saved, stopped)");
        }
        screens.add(controller);
        Activity activity = controller.get();
        // Runs 20 rounds of 50 ms of looper time plus 50 ms of real sleep. The sleep lets work on
        // other threads finish and post back between rounds.
        for (int i = 0; i < 20; i++) {
            // A second of the screen's life, for what it fetches to arrive.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        // The root is measured and laid out at exactly 480x800, so draw has a size to work with.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered in the order the screens are shown, for example
        // 1-WelcomeActivity.png, then 2-CashierLoginActivity.png.
        File file = new File("target/screens/" + (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens when needed, relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file.getAbsolutePath() + ")");
        return activity;
    }

    private void print(View view) {
        // Skips invisible or gone views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed as it is. Empty text falls back to the hint in brackets,
            // as in [hint]. With neither, nothing is printed.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so the lines print in the order of
            // the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
