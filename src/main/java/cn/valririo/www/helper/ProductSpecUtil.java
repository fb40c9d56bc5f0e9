package cn.valririo.www.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.app.RamStatic;
import cn.valririo.www.vo.SdkProduct;

/**
 * Rules about which products and categories the account shows.
 */
public class ProductSpecUtil {
    /**
     * Account type of a counter (concession) system, which sells no case products.
     */
    public static final int ACCOUNT_TYPE_COUNTER = 2;
    /**
     * Whether categories marked hide-from-client are left out of the shown lists.
     */
    public static boolean hideFromClientEnabled = true;
    /**
     * Set while the sale may not change (its payment is being taken).
     */
    public static boolean isLocked;

    public static boolean isCounterSystem(int accountType) {
        return accountType == ACCOUNT_TYPE_COUNTER;
    }

    public static boolean isHideFromClientEnabled() {
        return hideFromClientEnabled;
    }

    /**
     * How the spec (attributes 1 to 4) shows next to a product's name: 0 not at all, 1 joined by "/".
     */
    public int mode = 0;

    /**
     * The product's spec in the mode of RamStatic.productSpecUtil; null in mode 0.
     */
    public static String getSpecText(SdkProduct product) {
        if (RamStatic.productSpecUtil.mode != 1) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String attribute : new String[]{product.getAttribute1(), product.getAttribute2(), product.getAttribute3(), product.getAttribute4()}) {
            if (!TextUtils.isEmpty(attribute)) {
                parts.add(attribute);
            }
        }
        return TextUtils.join("/", parts);
    }

    /** The product's spec (attributes 1 to 4 that are set), joined by ",". */
    public static String getAttributes(SdkProduct product) {
        List<String> parts = new ArrayList<>();
        for (String attribute : new String[]{product.getAttribute1(), product.getAttribute2(), product.getAttribute3(), product.getAttribute4()}) {
            if (!TextUtils.isEmpty(attribute)) {
                parts.add(attribute);
            }
        }
        return TextUtils.join(",", parts);
    }
}
