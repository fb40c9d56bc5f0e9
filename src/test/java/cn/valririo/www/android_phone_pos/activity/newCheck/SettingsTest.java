/*
 * Tests the settings screen reached from the main screen: handing over the shift, logging the
 * account out, and checking and saving local device settings. Each test ends the settings screen.
 * afterSettings then delivers its result to the main screen and reports which screen the main
 * screen starts next. Requests the app sent are read back from the local ApiServer.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck;

import static cn.valririo.www.android_phone_pos.activity.newCheck.StockRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.setting.CardSettings;

/** Shift and device settings from the main screen, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StockRun run;

    @Before
    public void setUp() throws Exception {
        run = new StockRun();
        // A login time for the logged-in cashier, set before the settings screen opens.
        RamStatic.cashierData.loginDatetime = "2024-05-01 08:00:00";
        StockRun.product(1, 10, "Milk", "111", "5");
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * Idles so the confirmation dialog exists, accepts it, and idles again for its effects.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings screen finished: the main screen given its result; the screen it goes on to. */
    private static String afterSettings(Activity settings) {
        waitFor(settings::isFinishing);
        // The main screen started the settings screen for a result; delivering the returned code
        // lets it start the next screen.
        shadowOf(StockRun.main).receiveResult(shadowOf(StockRun.main).getNextStartedActivityForResult().intent,
                shadowOf(settings).getResultCode(), null);
        return shadowOf(StockRun.main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void shiftHandedOverGoesBackToTheCashierLogin() {
        Activity settings = StockRun.mainEntry(R.string.menu_setting);
        assertEquals("Ann", ((TextView) settings.findViewById(R.id.cashier_name_tv)).getText().toString());
        settings.findViewById(R.id.cashier_logout_btn).performClick();
        confirm();
        assertEquals(CashierLoginActivity.class.getName(), afterSettings(settings));
        // The handover request carries cashier 7, the uid StockRun logs in.
        assertEquals(7, run.server.requests("pos/v1/cashier/handover").get(0).get("cashierUid").getAsInt());
    }

    @Test
    public void accountLoggedOutWipesTheDeviceData() {
        Activity settings = StockRun.mainEntry(R.string.menu_setting);
        settings.findViewById(R.id.account_logout_btn).performClick();
        confirm();
        assertEquals(WelcomeActivity.class.getName(), afterSettings(settings));
        // Logging out the account clears the saved login and the cashier and empties the product
        // table.
        assertNull(CardSettings.getLoginAccount());
        assertNull(RamStatic.cashierData.loginCashier);
        assertEquals(0, DatabaseHolder.countRows("product", null, null));
    }

    @Test
    public void localSettingsCheckedAndSavedOnLeaving() {
        // Set in the card_settings preferences before the screen opens; the EPC position field
        // starts at 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("card_settings", Context.MODE_PRIVATE).edit().putBoolean("rfidEnabled", true).apply();
        Activity settings = StockRun.mainEntry(R.string.menu_setting);
        EditText epc = settings.findViewById(R.id.epc_position_et);
        assertEquals("1", epc.getText().toString());
        ((CheckBox) settings.findViewById(R.id.auto_adjust_cb)).setChecked(true);
        epc.setText("40");
        // Leaving checks the values first: 40 fails with a toast, and the screen stays open.
        settings.findViewById(R.id.left_iv).performClick();
        assertEquals("At most 32", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        epc.setText("3");
        ((EditText) settings.findViewById(R.id.barcode_length_et)).setText("12");
        settings.findViewById(R.id.data_upload_btn).performClick();
        settings.findViewById(R.id.left_iv).performClick();
        waitFor(settings::isFinishing);
        // -1 is Activity.RESULT_OK; the values are saved, and auto-adjust also reaches AppConfig.
        assertEquals(-1, shadowOf(settings).getResultCode());
        assertEquals(3, CardSettings.getEpcPosition());
        assertEquals(12, CardSettings.getBarcodeLength());
        assertTrue(CardSettings.isAutoAdjust() && AppConfig.autoAdjust);
        // The upload tapped before leaving reaches the server's log endpoint.
        waitFor(() -> !run.server.requests("pos/v1/log/upload").isEmpty());
    }
}
