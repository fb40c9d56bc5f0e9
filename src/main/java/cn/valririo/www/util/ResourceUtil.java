package cn.valririo.www.util;

import java.math.BigDecimal;

import cn.valririo.www.app.ManagerApp;

/** Strings and numbers as screens show them. */
public class ResourceUtil {
    public static String getString(int stringRes) {
        return ManagerApp.getInstance().getString(stringRes);
    }

    /** A number without trailing zeros: 2.50 shows "2.5", 3.00 shows "3". */
    public static String formatNumber(BigDecimal value) {
        return value == null ? "0" : value.stripTrailingZeros().toPlainString();
    }

    public static String formatQuantity(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatPrice(BigDecimal value) {
        return DecimalUtil.formatAmount(value);
    }

    public static BigDecimal toBigDecimal(String text) {
        return DecimalUtil.stringToDecimal(text);
    }
}
