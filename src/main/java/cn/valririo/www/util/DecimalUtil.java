package cn.valririo.www.util;

import java.math.BigDecimal;

/**
 * Decimal values to and from the text they are stored as.
 */
public class DecimalUtil {
    public static final BigDecimal DEFAULT_DISCOUNT = new BigDecimal(100);
    public static final BigDecimal ZERO = BigDecimal.ZERO;
    /**
     * Grams in a kilogram: a product's weight (kg) times this is shown in grams.
     */
    public static final BigDecimal WEIGHT_RATIO = new BigDecimal(1000);
    private static long lastUid;

    /**
     * Plain text without an exponent ("100", not "1E+2"); null stays null.
     */
    public static String toText(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    /**
     * For display: no trailing zeros and no exponent ("2.50" shows "2.5"); null shows "".
     */
    public static String format(BigDecimal value) {
        return value == null ? "" : value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    /**
     * A new uid, unique on this device: the time in milliseconds times 1000 plus a counter.
     */
    public static synchronized long generateUid() {
        lastUid = Math.max(lastUid + 1, System.currentTimeMillis() * 1000);
        return lastUid;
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
