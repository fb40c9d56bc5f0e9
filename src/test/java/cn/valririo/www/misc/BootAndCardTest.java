/*
 * Covers the boot receiver, which is expected to open the welcome screen only when the
 * card_settings autoStart flag is on. It also covers M1CardUtils reading a MIFARE Classic block
 * using the sector, block, framing symbols and key kept in card_settings. The card tests switch on
 * the com.nxp.mifare system feature before reading.
 */
package cn.valririo.www.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.newHys.BootBroadcastReceiver;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.M1CardUtils;
import nfccard.NfcCard;

@RunWith(RobolectricTestRunner.class)
public class BootAndCardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivers a boot-completed broadcast straight to the receiver and returns the next activity
     * it started, or null. Each call takes that intent off the shadow's queue, so the two calls in
     * a test see separate results.
     */
    private Intent boot() {
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootStartsTheAppWhenAutoStartIsOnForTheCompany() {
        AppConfig.company = "selfRetail";
        // autoStart is still unset here, so nothing may start.
        assertNull(boot());
        app.getSharedPreferences("card_settings", Context.MODE_PRIVATE).edit().putBoolean("autoStart", true).apply();
        Intent started = boot();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        // Only the NEW_TASK bit is checked, since a receiver's context cannot start an activity
        // without a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void m1CardBlockIsReadAfterAuthenticationAndDecoded() {
        shadowOf(app.getPackageManager()).setSystemFeature("com.nxp.mifare", true);
        app.getSharedPreferences("card_settings", Context.MODE_PRIVATE).edit()
                .putInt("cardSector", 2).putInt("cardBlock", 1).putInt("cardDataType", 1)
                .putString("icCardStartSymbol", ";").putString("icCardEndSymbol", "?").apply();
        M1CardUtils.getCard(true);
        NfcCard card = new NfcCard(new byte[]{1, 2, 3, 4}, true);
        // Sector 2, block 1 is absolute block 2 × 4 + 1 = 9 with four blocks per sector. The read
        // is expected to wrap the stored data in the configured start and end symbols.
        card.write(9, "A1234".getBytes());
        assertEquals(";A1234?", M1CardUtils.readCardString(card.tag()));

        app.getSharedPreferences("card_settings", Context.MODE_PRIVATE).edit().putString("cardPassword", "A0A1A2A3A4A5").apply();
        // Once cardPassword holds a key, the read is expected to fail authentication and return
        // null. Its error toast shows only after the main looper runs.
        assertNull(M1CardUtils.readCardString(card.tag()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(cn.valririo.www.android_phone_pos.R.string.password_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardThatIsNotMifareClassicGivesNoNumber() {
        shadowOf(app.getPackageManager()).setSystemFeature("com.nxp.mifare", true);
        // NfcCard built with false is not treated as MIFARE Classic, so even with the feature on
        // no number comes back.
        assertNull(M1CardUtils.readCardString(new NfcCard(new byte[]{1, 2, 3, 4}, false).tag()));
    }
}
