package cn.valririo.www.util;

import java.math.BigDecimal;

/**
 * Decimal values to and from the text they are stored as.
 */
public class DecimalUtil {
    public static final BigDecimal DEFAULT_DISCOUNT = new BigDecimal(100);

    /**
     * Plain text without an exponent ("100", not "1E+2"); null stays null.
     */
    public static String toText(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    public static String toStringOrDefault(BigDecimal value, String defaultText) {
        return value == null ? defaultText : toText(value);
    }

    /**
     * Null for null, blank or non-numeric text.
     */
    public static BigDecimal toBigDecimal(String text) {
        return parseDecimal(text, null);
    }

    public static BigDecimal parseDecimal(String text, BigDecimal defaultValue) {
        if (text == null || text.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
