/*
 * Drives the main screen's refund mode through Robolectric. The shop is seeded with two categories
 * that hold one product each: Cola at 3 and Chips at 6. Each test taps lists, menus and dialogs,
 * idles the main looper so posted work runs, and then checks both the on-screen totals and the
 * static RamStatic.sellingMrg that the screen writes to. Because that manager outlives a test,
 * setup reopens the shop and calls resetSelling before every fresh MainActivity.
 */
package cn.valririo.www.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductSearchActivity;
import cn.valririo.www.android_phone_pos.activity.main.refund.RefundModeFragment;
import cn.valririo.www.app.RamStatic;

@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    private MainActivity main;

    @Before
    public void openRefundMode() {
        Shop.open();
        Shop.category(1, 0, "Drinks");
        Shop.category(3, 0, "Snacks");
        Shop.product(11, 1, "Cola", "6901", "3");
        Shop.product(13, 3, "Chips", "6903", "6");
        // RamStatic fields are static and survive between tests, so this call comes before the
        // refund screen is built.
        RamStatic.sellingMrg.resetSelling(false, "test");
        main = Shop.mainEntry(R.string.refund_mode);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * category is a list position, not a uid: 0 is Drinks and 1 is Snacks, in the order they were
     * seeded. The first product row of that category is then clicked, with its adapter id as the
     * click's id.
     */
    private void tapProduct(int category) {
        ListView categories = main.findViewById(R.id.ctg_ls);
        categories.performItemClick(null, category, 0);
        ListView products = main.findViewById(R.id.product_ls);
        products.performItemClick(null, 0, products.getAdapter().getItemId(0));
    }

    @Test
    public void refundAndExchangeLinesAreAddedSearchedAndCheckedOut() {
        // Entering refund leaves the manager in mode 2; after checkout the test expects mode 1.
        assertEquals(2, RamStatic.sellingMrg.getSellingMode());
        assertEquals("0 件 ¥0", text(R.id.refund_info_tv));
        tapProduct(0);
        assertEquals("1 件 ¥3", text(R.id.refund_info_tv));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Later additions go to the exchange list, so Chips lands there twice: once by tapping and
        // once by search.
        main.findViewById(R.id.exchange_rb).performClick();
        tapProduct(1);
        main.findViewById(R.id.search_iv).performClick();
        // The search icon starts ProductSearchActivity for a result. The test builds that screen
        // from the captured intent, types a keyword matching Chips and picks the first hit. It
        // then hands that screen's result code and intent back to main.
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        ProductSearchActivity finder = Robolectric.buildActivity(ProductSearchActivity.class, search.intent).setup().get();
        ((EditText) finder.findViewById(R.id.keyword_et)).setText("Chi");
        ListView found = finder.findViewById(R.id.product_ls);
        found.performItemClick(null, 0, found.getAdapter().getItemId(0));
        shadowOf(main).receiveResult(search.intent, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        // With exchange lines, the labels show counts only, so the bill is read from the manager:
        // two Chips at 6 less one Cola at 3 gives 12 − 3 = 9. compareTo is used because
        // BigDecimal.equals also compares scale.
        assertEquals("1 件", text(R.id.refund_info_tv));
        assertEquals("2 件", text(R.id.exchange_info_tv));
        assertEquals(0, new java.math.BigDecimal("9").compareTo(RamStatic.sellingMrg.getSellingData().getAmount()));

        main.findViewById(R.id.checkout_tv).performClick();
        ShadowActivity.IntentForResult checkout = shadowOf(main).getNextStartedActivityForResult();
        // Answers checkout as a success carrying an sn extra; idling lets main act on it, after
        // which the refund panel's view is gone.
        shadowOf(main).receiveResult(checkout.intent, Activity.RESULT_OK, new Intent().putExtra("sn", "T1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, RamStatic.sellingMrg.getSellingMode());
        assertTrue(RamStatic.sellingMrg.getSellingData().getSalingPlus().isEmpty());
        assertNull(main.findViewById(R.id.refund_info_tv));
    }

    @Test
    public void memberAndNoCodeProductFromTheMenuThenBackAsksFirst() {
        // The more icon opens a popup whose customer-login item shows a dialog whose view is the
        // EditText filled below. The positive button logs in a member whose name is that number.
        main.findViewById(R.id.more_iv).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.customer_login_tv).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("13800000000");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000000", RamStatic.sellingMrg.getSellingData().getLoginMember().getName());

        main.findViewById(R.id.more_iv).performClick();
        // Each confirmed no-code price adds one line: 4.5 and then 2 give two items totalling 6.5.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.no_code_tv).performClick();
        ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("4.5");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 件 ¥4.5", text(R.id.refund_info_tv));
        main.findViewById(R.id.more_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.no_code_tv).performClick();
        ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("2");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 件 ¥6.5", text(R.id.refund_info_tv));

        // Back on a non-empty refund bill first shows a dialog with the billing_back message. Only
        // its positive button returns to mode 1.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog leave = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.billing_back), shadowOf(leave).getMessage().toString());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, RamStatic.sellingMrg.getSellingMode());
        // The ternary gives a non-null value only while the content fragment is still a
        // RefundModeFragment, so assertNull fails exactly then.
        assertNull(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof RefundModeFragment ? "shown" : null);
    }
}
