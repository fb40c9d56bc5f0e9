/*
 * Robolectric tests of the login path. launchToLogin opens the welcome screen, checks that it
 * starts the login screen, seeds a cashier row, and opens the login screen with that same intent.
 * logIn types job number 1001 and a password, clicks login, and returns whatever the click
 * started. One test follows a correct login into the main screen and a menu entry. The other
 * checks that a wrong password starts nothing and shows the login error toast.
 */
package cn.valririo.www.android_phone_pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkSettingActivity;
import cn.valririo.www.database.DatabaseHolder;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private CashierLoginActivity launchToLogin() {
        // setup drives the welcome screen through create, start and resume. That must start the
        // login screen for the assertion below to pass.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CashierLoginActivity.class.getName(), next.getComponent().getClassName());
        ContentValues cashier = new ContentValues();
        cashier.put("uid", 7L);
        cashier.put("name", "Ann");
        cashier.put("jobNumber", "1001");
        cashier.put("password", "1234");
        // Inserted after the welcome screen is up, so the database already exists. Its password
        // 1234 is the one the success test logs in with.
        DatabaseHolder.getDatabase().insert("cashier", null, cashier);
        return Robolectric.buildActivity(CashierLoginActivity.class, next).setup().get();
    }

    private Intent logIn(CashierLoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.job_number_et)).setText("1001");
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Null when the click started no screen.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void cashierLogsInFromTheLauncherToTheMainScreen() {
        Intent next = logIn(launchToLogin(), "1234");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        Activity main = controller.get();
        assertEquals("Ann 1001", ((TextView) main.findViewById(R.id.cashier_tv)).getText().toString());
        // A screen of the main menu opens, and the main screen is left as Android leaves it.
        ViewGroup entries = main.findViewById(R.id.entry_ll);
        // The last child of the entry list is expected to open WkSettingActivity, as the final
        // assertion checks.
        entries.getChildAt(entries.getChildCount() - 1).performClick();
        Intent menu = shadowOf(main).getNextStartedActivity();
        // Follows Android's order: the main screen is paused, the new screen is created, and then
        // the old one has its state saved and is stopped and destroyed.
        controller.pause();
        Robolectric.buildActivity(WkSettingActivity.class, menu).setup();
        controller.saveInstanceState(new Bundle()).stop().destroy();
        assertEquals(WkSettingActivity.class.getName(), menu.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() {
        CashierLoginActivity login = launchToLogin();
        // 9999 does not match the stored password 1234, so no screen may start.
        assertNull(logIn(login, "9999"));
        assertEquals(login.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
    }
}
