/*
 * Tests ScaleSettingActivity under Robolectric. Picker rows start another screen for a result, and
 * the tests answer in its place with a "defaultPosition" extra. Some choices are saved by the
 * click itself, others only when the screen is left by back. AppConfig flags are static and
 * outlive a test, so setup clears the cloud-format and unit-exchange flags before each screen is
 * built.
 */
package cn.valririo.www.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.setting.BluetoothFinderActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ScaleSettingActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppConstants;
import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.setting.CardSettings;

@RunWith(RobolectricTestRunner.class)
public class ScaleSettingTest {
    @Before
    public void shop() {
        Shop.open();
        AppConfig.useCloudBarcodeFormat = false;
        AppConfig.scaleUnitExchange = false;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row, checks that the picker was started with the expected request code, and answers
     * RESULT_OK with the position. For example, the unit row with 82 and position 2 makes the unit
     * text read jin.
     */
    private static void pick(Activity screen, int row, int requestCode, int position) {
        screen.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("defaultPosition", position));
    }

    @Test
    public void scaleSettingsChosenAreSavedOnLeaving() {
        // Stored before the screen is built, yet the unit row still starts hidden; only the
        // exchange checkbox click below shows it.
        RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE).edit().putBoolean("scaleUnit", true).apply();
        ActivityController<ScaleSettingActivity> controller = Robolectric.buildActivity(ScaleSettingActivity.class).setup();
        ScaleSettingActivity screen = controller.get();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.scale_unit_ll).getVisibility());
        screen.findViewById(R.id.scale_unit_exchange_cb).performClick();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.scale_unit_ll).getVisibility());

        pick(screen, R.id.scale_unit_ll, 82, 2);
        assertEquals("jin", text(screen, R.id.scale_unit_tv));
        pick(screen, R.id.scale_barcode_set_ll, 155, 1);
        assertEquals(AppConstants.scaleBarcodeFormats[1], text(screen, R.id.scale_barcode_tv));
        screen.findViewById(R.id.scale_barcode_search_cb).performClick();
        assertTrue(CardSettings.getScaleBarcodeSearch());
        // The unit text already reads jin, but AppConfig.scaleUnit keeps 0 until back is pressed.
        // The barcode-search box, by contrast, was saved by its click.
        assertEquals(0, AppConfig.scaleUnit);

        // Leaving by back commits the unit seen as 0 just above, along with the exchange flag and
        // the barcode format.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(2, AppConfig.scaleUnit);
        assertTrue(AppConfig.scaleUnitExchange);
        assertEquals(1, CardSettings.getScaleBarcodeFormat());
        assertEquals(AppConstants.scaleBarcodeFormats[1], AppConfig.scaleBarcodeType);
    }

    @Test
    public void aDisplayUnitChosenAcrossARotationSetsTheDisplayUnit() {
        ActivityController<ScaleSettingActivity> controller = Robolectric.buildActivity(ScaleSettingActivity.class).setup();
        controller.get().findViewById(R.id.show_scale_unit_ll).performClick();
        ScaleSettingActivity screen = controller.recreate().get();
        shadowOf(screen).callOnActivityResult(82, Activity.RESULT_OK, new Intent().putExtra("defaultPosition", 2));
        assertEquals("jin", text(screen, R.id.show_scale_unit_tv));
        assertEquals("kg", text(screen, R.id.scale_unit_tv));
    }

    @Test
    public void cloudFormatsAreListedAgainOnRefreshAndAScaleIsPaired() {
        // With cloud formats on, one enabled barcodedataformat row with amountAccuracy 2 yields
        // seven child rows; the one at index 3 shows "2 places".
        AppConfig.useCloudBarcodeFormat = true;
        ContentValues format = new ContentValues();
        format.put("codeType", 1);
        format.put("codeFormat", "FFWWWWWEEEEEC");
        format.put("amountAccuracy", 2);
        format.put("enable", 1);
        DatabaseHolder.getDatabase().insert("barcodedataformat", null, format);
        ActivityController<ScaleSettingActivity> controller = Robolectric.buildActivity(ScaleSettingActivity.class).setup();
        ScaleSettingActivity screen = controller.get();
        LinearLayout rows = screen.findViewById(R.id.barcode_setting_content_ll);
        assertEquals(7, rows.getChildCount());
        assertEquals("2 places", ((TextView) rows.getChildAt(3).findViewById(R.id.end_tv)).getText().toString());

        // The ContentValues is reused with a new type and format. The new row is read from the
        // layout captured before RefreshEvent 58 is posted, so the screen refills that same
        // container.
        format.put("codeType", 2);
        format.put("codeFormat", "FFWWWWWNNNNNEEEEEC");
        DatabaseHolder.getDatabase().insert("barcodedataformat", null, format);
        BusProvider.getInstance().post(new RefreshEvent(58, null));
        assertEquals("FFWWWWWNNNNNEEEEEC", ((TextView) rows.getChildAt(4).findViewById(R.id.end_tv)).getText().toString());

        // A bonded device named Scale and the connect permission let the finder list it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scale).setName("Scale");
        shadowOf(adapter).setBondedDevices(Collections.singleton(scale));
        screen.findViewById(R.id.bluetooth_scale_add_ll).performClick();
        // The settings screen pauses while the finder runs. Picking the finder's first row saves
        // the address, and resuming shows the device name.
        controller.pause();
        BluetoothFinderActivity finder = Shop.start(BluetoothFinderActivity.class, screen);
        ((ListView) ((ViewGroup) finder.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals("00:11:22:33:44:55", CardSettings.getBluetoothScaleAddress());
        controller.resume();
        assertEquals("Scale", text(screen, R.id.bluetooth_scale_add_tv));
    }
}
