/*
 * Checks the RFID search screens. LookingDetailActivity lists the tags read for one product, with
 * a progress bar per tag for signal strength. Tapping a row opens LookingEPCInfoPopActivity to
 * follow that single tag. UhfReader.round feeds one reading round of tag codes with RSSI values,
 * and the screens are expected to update after it, so the test polls with await.
 */
package cn.valririo.www.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.looking.LookingDetailActivity;
import cn.valririo.www.android_phone_pos.activity.looking.LookingEPCInfoPopActivity;
import cn.valririo.www.database.ProductManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.GsonUtil;
import uhfreader.UhfReader;

@RunWith(RobolectricTestRunner.class)
public class LookingTest {
    /**
     * Starts with Cola's barcode 6901234567890; the other tag read in the same round does not.
     */
    private static final String COLA_TAG = "690123456789000000000001";

    /**
     * Checks the condition up to 100 times, sleeping 50 ms and idling the main looper between
     * checks. It waits at most about 5 seconds before the final assertion fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Map<String, Integer> read(String epc, int rssi) {
        Map<String, Integer> tags = new HashMap<>();
        tags.put(epc, rssi);
        return tags;
    }

    @Test
    public void tagsOfTheProductShowHowNearTheyAreAndOneIsFollowed() throws Exception {
        Shop.open();
        Shop.product(11, 1, "Cola", "6901234567890", "3");
        // Turns RFID on in card_settings before the detail screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("card_settings", Context.MODE_PRIVATE).edit().putBoolean("rfidEnabled", true).apply();
        Product cola = new Product(ProductManager.getInstance().queryProductByUid(11L), BigDecimal.ONE);
        ActivityController<LookingDetailActivity> detailController = Robolectric.buildActivity(LookingDetailActivity.class,
                new Intent().putExtra("data", GsonUtil.getGson().toJson(cola))).setup();
        LookingDetailActivity detail = detailController.get();
        ListView rows = detail.findViewById(R.id.ls);
        assertEquals("Cola", ((TextView) detail.findViewById(R.id.name_tv)).getText().toString());

        Map<String, Integer> round = read(COLA_TAG, -30);
        round.put("690999999999900000000002", -20);
        UhfReader.round(round);
        await(() -> rows.getAdapter().getCount() == 1);
        // The tag at −20 is stronger but not Cola's, so it is left out and the count reads 1.
        assertEquals("1 tags", ((TextView) detail.findViewById(R.id.amount_tv)).getText().toString());
        assertEquals(35, ((ProgressBar) rows.getAdapter().getView(0, null, rows).findViewById(R.id.progressBar)).getProgress());

        rows.performItemClick(null, 0, 0);
        Intent followIntent = shadowOf(detail).getNextStartedActivity();
        // Pauses the detail screen before the pop-up starts, and resumes it only after the pop-up
        // pauses. This follows the order Android uses when one activity covers another.
        detailController.pause();
        ActivityController<LookingEPCInfoPopActivity> popController = Robolectric.buildActivity(LookingEPCInfoPopActivity.class, followIntent).setup();
        LookingEPCInfoPopActivity pop = popController.get();
        assertEquals("Tag 01", ((TextView) pop.findViewById(R.id.position_tv)).getText().toString());
        // A stronger reading of −5 is expected to fill the pop-up's bar to 100.
        UhfReader.round(read(COLA_TAG, -5));
        ProgressBar bar = pop.findViewById(R.id.progress_bar);
        await(() -> bar.getProgress() == 100);

        pop.findViewById(R.id.close_ib).performClick();
        popController.pause();
        detailController.resume();
        popController.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After the pop-up closes, the detail row also shows the −5 reading, so readings taken
        // while following a tag reach the list.
        assertEquals(100, ((ProgressBar) rows.getAdapter().getView(0, null, rows).findViewById(R.id.progressBar)).getProgress());
        // Ends with the detail screen destroyed rather than left resumed.
        detailController.pause().stop().destroy();
    }
}
