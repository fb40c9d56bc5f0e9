/*
 * Drives PopProductDiscountActivity, the pop-up where a sale line's discount or price is changed,
 * against a database set up by Shop. The line goes in as the "product" extra with hasMdfAuth true,
 * and the edited line comes back as a "product" result extra. Going below the logged-in cashier's
 * floors makes ok open AuthDialogFragment instead of finishing. There, another cashier's job
 * number and password must be entered, which approve does.
 */
package cn.valririo.www.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductDiscountActivity;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.DatabaseHolder;
import cn.valririo.www.database.ProductManager;
import cn.valririo.www.mo.Product;

@RunWith(RobolectricTestRunner.class)
public class DiscountTest {
    /**
     * Idles the main looper first so the dialog fragment has been added and can be found by its
     * class-name tag. It idles again after ok so the checks started by the click have run before
     * the caller goes on.
     */
    private static void approve(PopProductDiscountActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment auth = screen.getSupportFragmentManager().findFragmentByTag(AuthDialogFragment.class.getName());
        View view = auth.requireView();
        ((EditText) view.findViewById(R.id.job_number_et)).setText("2001");
        ((EditText) view.findViewById(R.id.password_et)).setText("9999");
        view.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void discountBelowTheCashiersFloorsIsKeptAfterASupervisorApprovesIt() {
        Shop.open();
        Shop.product(11, 1, "Cola", "6901", "20");
        ContentValues supervisor = new ContentValues();
        supervisor.put("uid", 2L);
        supervisor.put("jobNumber", "2001");
        supervisor.put("password", "9999");
        // The supervisor row that approves the discount, allowed down to a discount of 80 and a
        // price of 5.
        supervisor.put("auths", "222222,222223");
        supervisor.put("lowestDiscount", 80);
        supervisor.put("lowestPrice", "5");
        DatabaseHolder.getDatabase().insert("cashier", null, supervisor);
        // The logged-in cashier may go no lower than a discount of 90 or a price of 2, so the 85
        // chosen below needs approval.
        RamStatic.cashierData.loginCashier.setLowestDiscount(90);
        RamStatic.cashierData.loginCashier.setLowestPrice(new BigDecimal("2"));

        Product line = new Product(ProductManager.getInstance().queryProductByUid(11L), BigDecimal.ONE);
        PopProductDiscountActivity screen = Robolectric.buildActivity(PopProductDiscountActivity.class,
                new Intent().putExtra("product", line).putExtra("hasMdfAuth", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // gift_btn is expected to be hidden on this screen.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.gift_btn).getVisibility());
        // d85 applies 85 percent to the price of 20, so the price shown becomes 20 × 0.85 = 17.
        screen.findViewById(R.id.d85).performClick();
        assertEquals("17", ((TextView) screen.findViewById(R.id.price_after_discount_tv)).getText().toString());

        screen.findViewById(R.id.ok_btn).performClick();
        // The test expects two approval dialogs in a row before the screen returns a result. Each
        // is passed with the supervisor's job number 2001 and password 9999.
        approve(screen);
        approve(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Product discounted = (Product) shadowOf(screen).getResultIntent().getSerializableExtra("product");
        // compareTo rather than equals, because BigDecimal equals also compares scale and would
        // fail on 85 against 85.00.
        assertEquals(0, new BigDecimal("85").compareTo(discounted.getManualDiscount()));
        assertEquals(0, discounted.getManualDiacountType());
    }

    @Test
    public void aDiscountTypedOnAGiftIsNoGiftAndMeetsTheCashiersFloor() {
        Shop.open();
        Shop.product(11, 1, "Cola", "6901", "20");
        RamStatic.cashierData.loginCashier.setLowestDiscount(90);
        Product line = new Product(ProductManager.getInstance().queryProductByUid(11L), BigDecimal.ONE);
        line.setManualGift(true);
        PopProductDiscountActivity screen = Robolectric.buildActivity(PopProductDiscountActivity.class,
                new Intent().putExtra("product", line).putExtra("hasMdfAuth", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping discount_percent_ll first is expected to make the percent field the one being
        // edited, so the text set next is read as a discount.
        screen.onClick(screen.findViewById(R.id.discount_percent_ll));
        ((TextView) screen.findViewById(R.id.discount_percent_tv)).setText("85");
        screen.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 85 is under the cashier's floor of 90 even though the line was a gift. So the screen is
        // expected to stay open and wait on the approval dialog.
        assertEquals(false, screen.isFinishing());
        assertEquals(true, screen.getSupportFragmentManager().findFragmentByTag(AuthDialogFragment.class.getName()) != null);
    }

    @Test
    public void aPriceTypedForAFreeProductKeepsItsDiscount() {
        Shop.open();
        Shop.product(12, 1, "Bag", "6902", "0");
        Product line = new Product(ProductManager.getInstance().queryProductByUid(12L), BigDecimal.ONE);
        PopProductDiscountActivity screen = Robolectric.buildActivity(PopProductDiscountActivity.class,
                new Intent().putExtra("product", line).putExtra("hasMdfAuth", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With a price of 0, no percentage can be worked out from a typed price of 5, so the
        // percent is expected to stay at 100.
        screen.onClick(screen.findViewById(R.id.price_after_discount_ll));
        ((TextView) screen.findViewById(R.id.price_after_discount_tv)).setText("5");
        assertEquals("100", ((TextView) screen.findViewById(R.id.discount_percent_tv)).getText().toString());
    }

    @Test
    public void withoutAProductThePopUpSaysSoAndCloses() {
        Shop.open();
        // Started with no product extra, the screen is expected to toast product_not_exist and
        // finish during setup.
        PopProductDiscountActivity screen = Robolectric.buildActivity(PopProductDiscountActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, screen.isFinishing());
        assertEquals(screen.getString(R.string.product_not_exist), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
