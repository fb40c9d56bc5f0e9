/*
 * Lets a cashier change one product's price in a popup, by typing a discount percent or a price
 * after discount, by picking a preset percent, or by marking the product a gift. The Product comes
 * from the intent. While the number keyboard fragment edits whichever view is selected, a text
 * watcher on each of the two views keeps the discount field and the other view in step. The
 * keyboard's action runs the lowest-discount and lowest-price checks and asks for authorization
 * through AuthDialogFragment when one fails. Once the checks pass, it writes mode, discount and
 * gift flag onto the product and returns it with RESULT_OK, while cancel returns RESULT_CANCELED
 * with no product.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppConstants;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PopProductDiscountActivity extends PopBaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate; left non-private because the binder assigns them
     * directly.
     */
    TextView cancelBtn;
    TextView priceAfterDiscountTv;
    LinearLayout priceAfterDiscountLl;
    TextView discountPercentTv;
    LinearLayout discountPercentLl;
    FrameLayout keyboardFl;
    LinearLayout rootRl;
    TextView priceSymbolTv;
    TextView discountSymbolTv;
    TextView originalPriceTv;
    LinearLayout priceLl;
    LinearLayout discountLl;
    Button d98;
    Button d95;
    Button d85;
    Button d80;
    Button d70;
    Button d60;
    Button d90;
    Button giftBtn;

    private NumberKeyboardFragment keyboardFragment;
    /**
     * Scaled so that DecimalUtil.DEFAULT_DISCOUNT means full price. It is replaced from the
     * product in onCreate and then by every edit.
     */
    private BigDecimal discount = DecimalUtil.DEFAULT_DISCOUNT;
    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Discount below which the keyboard action asks for authorization; null skips that check.
     * After a successful dialog it holds the authorizing cashier's limit.
     */
    private Integer lowestDiscount = null;
    /**
     * Compared with the amount taken off the original amount; null or a value not above zero skips
     * the check.
     */
    private BigDecimal lowestPrice = null;
    private boolean enableDiscountFlag = true;
    private boolean hasModifyAuth = false;
    /**
     * True only while the gift button's zero discount stands; any preset press clears it, and the
     * keyboard action drops it when the discount is not zero.
     */
    private boolean manualGift = false;
    /**
     * 1 while the price-after-discount row is the active input, 0 for the discount-percent row;
     * set by onClick and saved onto the product.
     */
    private int manualDiscountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists from API 21 only, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AndroidUtil.getColor(R.color.transparent));
        }

        setContentView(R.layout.dialog_product_discount);
        // Views must be bound before setupViews and before any field below is used.
        ButterKnife.bind(this);
        setupViews();

        // A missing product ends the activity before any listener or fragment is set up.
        product = (Product) getIntent().getSerializableExtra("product");
        if (product == null) {
            showToast(R.string.product_not_exist);
            finish();
            return;
        }
        hasModifyAuth = getIntent().getBooleanExtra("hasMdfAuth", false);

        discount = product.getManualDiscount();
        sdkProduct = product.getSdkProduct();
        manualDiscountType = product.getManualDiacountType();

        // These watchers read keyboardFragment, which is assigned below, so no text may be set on
        // either view before then. Each acts only when its own view is the keyboard's current
        // input: setPrice writes discountPercentTv and setDiscount writes priceAfterDiscountTv,
        // and without that test each write would fire the other watcher and recompute back and
        // forth.
        priceAfterDiscountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (keyboardFragment.getCurrentInput() == priceAfterDiscountTv) {
                    BigDecimal priceAfterDiscount = DecimalUtil.stringToDecimal(s.toString());
                    setPrice(priceAfterDiscount);
                }
            }
        });
        discountPercentTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (keyboardFragment.getCurrentInput() == discountPercentTv) {
                    String discountStr = s.toString();
                    // An empty field counts as DEFAULT_DISCOUNT, so clearing the input restores
                    // the full sell price.
                    if (StringUtils.isNullOrEmpty(discountStr)) {
                        discount = DecimalUtil.DEFAULT_DISCOUNT;
                    } else {
                        discount = DecimalUtil.stringToDecimal(discountStr);
                    }

                    discount = ClickGuard.normalize(discount);
                    setDiscount(discount);
                }
            }
        });

        keyboardFragment = NumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        // onAction ignores actionKey, so any action the keyboard sends confirms the edit.
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String actionKey) {
                AppLogger.log("PopProductDiscountActivity onAction discount = " + String.valueOf(discount));
                // A discount typed after the gift button is no gift.
                manualGift = manualGift && discount.signum() == 0;

                // 最低折扣权限校验
                if (!manualGift && lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(discount) > 0) {
                    // Example: lowestDiscount 80 and discount 70 give 80 > 70, so the warning
                    // shows and authorization is asked. Cancelling leaves the popup open and
                    // returns nothing.
                    showWarning(getString(R.string.lowest_discount_warning, "" + String.valueOf(lowestDiscount), DecimalUtil.format(discount)));
                    AuthDialogFragment af = AuthDialogFragment.newInstance(new long[]{222222});
                    af.setAmount(discount);
                    af.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            // The limit must be replaced before onAction reruns and repeats every
                            // check; with the old limit the same check would fail and open another
                            // dialog. A null limit from the authorizing cashier lets it pass.
                            lowestDiscount = cashier.getLowestDiscount();
                            onAction("OK");
                        }

                        @Override
                        public void onCancel() {
                            // 不更新
                        }
                    });
                    af.show(PopProductDiscountActivity.this);
                    return;
                }

                // 最低价权限校验
                if (!manualGift && lowestPrice != null && lowestPrice.compareTo(BigDecimal.ZERO) > 0) {
                    // Example: an original amount of 20 and a shown price of 17 give an amount off
                    // of 3; with lowestPrice 2, 2 < 3 triggers the warning and authorization. The
                    // price is read back from the text view's content.
                    BigDecimal priceAfterDiscount = DecimalUtil.stringToDecimal(priceAfterDiscountTv.getText().toString());
                    BigDecimal discountAmount = product.getOriginalAmount().subtract(priceAfterDiscount);
                    if (lowestPrice.compareTo(discountAmount) < 0) {
                        showWarning(getString(R.string.lowest_price_warning, lowestPrice.toString(), DecimalUtil.format(discountAmount)));
                        AuthDialogFragment af = AuthDialogFragment.newInstance(new long[]{222223});
                        af.setAmount(discountAmount);
                        af.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthSuccess(SdkCashier cashier) {
                                // As above, the authorizing cashier's limit replaces the old one
                                // before the rerun; a null limit skips this check next time.
                                lowestPrice = cashier.getLowestPrice();
                                onAction("OK");
                            }

                            @Override
                            public void onCancel() {
                                // 不更新
                            }
                        });
                        af.show(PopProductDiscountActivity.this);
                        return;
                    }
                }

                // Every approved path ends here and returns the edited product. The mode, discount and gift flag are
                // written onto it before it goes into the result.
                Intent data = new Intent();
                product.setManualDiacountType(manualDiscountType);
                product.setManualDiscount(discount);
                product.setManualGift(manualGift);
                data.putExtra("product", product);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        // This label always shows the unmodified sell price; setOriginalPriceLine only toggles its
        // strike-through.
        originalPriceTv.setText(AppConstants.currencySymbol + DecimalUtil.format(product.getSdkProduct().getSellPrice()));
        priceSymbolTv.setText(AppConstants.currencySymbol);
        refreshPriceDisplay();

        // The logged-in cashier in RamStatic is dereferenced here, so a cashier must be logged in.
        lowestDiscount = RamStatic.cashierData.getLoginCashier().getLowestDiscount();
        if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(discount) > 0) {
            // A saved discount already below the cashier's limit stays acceptable: the limit drops
            // to the whole number under it. Example: limit 90 and saved discount 85 give 84.5,
            // which intValue truncates to 84, so confirming 85 again passes.
            lowestDiscount = discount.subtract(new BigDecimal("0.5")).intValue();
        }
        lowestPrice = RamStatic.cashierData.getLoginCashier().getLowestPrice();
        // Only cashiers with this authorization see the gift button; INVISIBLE keeps its space in
        // the layout.
        boolean isGiftBtnEnable = RamStatic.cashierData.getLoginCashier().hasAuth(1473430314500210927L);
        if (isGiftBtnEnable) {
            giftBtn.setVisibility(View.VISIBLE);
        } else {
            giftBtn.setVisibility(View.INVISIBLE);
        }

        // A null gift flag on the product keeps the default false.
        if (product.getManualGift() != null) {
            manualGift = product.getManualGift();
        }

        // Enabled only for app types 0, 1 and 6 and a product with no time attribute whose gift
        // setting is non-zero; this is separate from the visibility set above.
        boolean isGift = AppConfig.appType == 0
                || AppConfig.appType == 1
                || AppConfig.appType == 6;
        isGift = isGift && (sdkProduct.getTimeAttribute() == null && sdkProduct.getIsGift() != 0);
        giftBtn.setEnabled(isGift);
    }

    /**
     * Fills both inputs from saved state: price = sell price × manual discount / DEFAULT_DISCOUNT
     * at 9 places, so a discount equal to DEFAULT_DISCOUNT shows the full sell price. It reads the
     * product's discount, which equals the discount field because onCreate copied it just before.
     */
    private void refreshPriceDisplay() {
        BigDecimal textPrice = sdkProduct.getSellPrice()
                .multiply(product.getManualDiscount()).divide(DecimalUtil.DEFAULT_DISCOUNT, 9, RoundingMode.HALF_UP);
        priceAfterDiscountTv.setText(DecimalUtil.format(textPrice));
        BigDecimal discountPercent = ClickGuard.normalize(discount);
        discountPercentTv.setText(DecimalUtil.format(discountPercent));
    }

    @Override
    protected boolean setupDefaultMode() {
        if (manualDiscountType == 1) {
            priceAfterDiscountLl.performClick();
        } else {
            discountPercentLl.performClick();
        }
        if (!hasModifyAuth) {
            keyboardFragment.clear();
            d98.setEnabled(false);
            d95.setEnabled(false);
            d90.setEnabled(false);
            d85.setEnabled(false);
            d80.setEnabled(false);
            d70.setEnabled(false);
            d60.setEnabled(false);
        }
        return super.setupDefaultMode();
    }

    /**
     * Each row case swaps which text view and symbol are highlighted, records the mode and points
     * the keyboard at that view; the watchers use that current input to decide which value drives
     * the other.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.price_after_discount_ll:
                discountPercentTv.setActivated(false);
                discountSymbolTv.setActivated(false);
                priceAfterDiscountTv.setActivated(true);
                priceSymbolTv.setActivated(true);
                manualDiscountType = 1;
                keyboardFragment.selectInput(priceAfterDiscountTv);
                break;
            case R.id.discount_percent_ll:
                priceAfterDiscountTv.setActivated(false);
                priceSymbolTv.setActivated(false);
                discountPercentTv.setActivated(true);
                discountSymbolTv.setActivated(true);
                manualDiscountType = 0;
                keyboardFragment.selectInput(discountPercentTv);
                break;
        }
    }

    /**
     * Maps the pressed preset or gift button to a discount string, with "100" for any other id.
     * The discount view is selected first so that the text set below passes its watcher's
     * current-input test and also recomputes discount and the price. The gift case gives zero and
     * sets manualGift, which the keyboard action keeps only while the discount stays zero.
     */
    public void onDiscountClick(View view) {
        if (!hasModifyAuth) {
            if (view.getId() != R.id.gift_btn) {
                return;
            }
        }
        manualGift = false;
        String discountString;
        switch (view.getId()) {
            case R.id.d98:
                discountString = "98";
                break;
            case R.id.d95:
                discountString = "95";
                break;
            case R.id.d90:
                discountString = "90";
                break;
            case R.id.d85:
                discountString = "85";
                break;
            case R.id.d80:
                discountString = "80";
                break;
            case R.id.d70:
                discountString = "70";
                break;
            case R.id.d60:
                discountString = "60";
                break;
            case R.id.gift_btn:
                manualGift = true;
                discountString = "0";
                break;
            default:
                discountString = "100";
                break;
        }
        focusDiscountPercent();
        discount = DecimalUtil.stringToDecimal(discountString);
        BigDecimal discountPercent = ClickGuard.normalize(discount);
        discountPercentTv.setText(DecimalUtil.format(discountPercent));
    }

    private void focusDiscountPercent() {
        keyboardFragment.selectInput(discountPercentTv);
    }

    /**
     * Strikes the original price through whenever the discount differs from DEFAULT_DISCOUNT;
     * compareTo ignores scale, so a 9-place result equal in value still counts as full price.
     * setFlags replaces the paint's whole flag set rather than adding one flag.
     */
    private void setOriginalPriceLine(BigDecimal discount) {
        AppLogger.log("setOriginalPriceLine discount = " + discount);
        TextPaint textPaint = originalPriceTv.getPaint();
        if (discount.compareTo(DecimalUtil.DEFAULT_DISCOUNT) != 0) {
            textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textPaint.setFlags(0);
        }
    }

    private void setPrice(BigDecimal priceAfterDiscount) {
        // Inverse of setDiscount: price × 100 / sell price, kept to 9 decimal places. Example: 17
        // on a sell price of 20 gives 85.000000000. A zero sell price has no discount to take.
        if (product.getSdkProduct().getSellPrice().signum() == 0) {
            return;
        }
        discount = priceAfterDiscount.multiply(DecimalUtil.DEFAULT_DISCOUNT)
                .divide(product.getSdkProduct().getSellPrice(), 9, RoundingMode.HALF_UP);
        // Written to the discount view, whose watcher ignores it because the price view is the
        // current input.
        BigDecimal discountPercent = ClickGuard.normalize(discount);
        discountPercentTv.setText(DecimalUtil.format(discountPercent));
        setOriginalPriceLine(discount);
    }


    /**
     * Forward direction of setPrice: sell price × discount / DEFAULT_DISCOUNT at 9 places, so the
     * gift button's zero discount shows a price of zero. The parameter shadows the field, and its
     * only caller passes that field.
     */
    private void setDiscount(BigDecimal discount) {
        BigDecimal priceAfterDiscount = product.getSdkProduct().getSellPrice().multiply(discount)
                .divide(DecimalUtil.DEFAULT_DISCOUNT, 9, RoundingMode.HALF_UP);
        priceAfterDiscountTv.setText(DecimalUtil.format(priceAfterDiscount));
        setOriginalPriceLine(discount);
    }
}
