package cn.valririo.www.util;

import java.math.BigDecimal;

/**
 * Decimal values to and from the text they are stored as.
 */
public class DecimalUtil {
    public static final BigDecimal DEFAULT_DISCOUNT = new BigDecimal(100);
    /**
     * Grams in a kilogram: a product's weight (kg) times this is shown in grams.
     */
    public static final BigDecimal WEIGHT_RATIO = new BigDecimal(1000);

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

    public static final BigDecimal ZERO = BigDecimal.ZERO;
    /** A sale line's quantity stays below this. */
    public static final BigDecimal MAX_QTY = new BigDecimal(100000);

    /** An amount with two decimals: 12.5 shows "12.50". */
    public static String formatAmount(BigDecimal value) {
        return value == null ? "0.00" : value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** A quantity without trailing zeros. */
    public static String format(BigDecimal value) {
        return value == null ? "0" : value.stripTrailingZeros().toPlainString();
    }

    public static BigDecimal divide(BigDecimal value, BigDecimal divisor) {
        return divisor.signum() == 0 ? BigDecimal.ZERO : value.divide(divisor, 6, java.math.RoundingMode.HALF_UP);
    }

    public static BigDecimal stringToDecimal(String text) {
        return parseDecimal(text, BigDecimal.ZERO);
    }

    public static String decimalToString(BigDecimal value) {
        return toText(value);
    }

    private static final java.util.concurrent.atomic.AtomicLong lastUid = new java.util.concurrent.atomic.AtomicLong();

    /** A new uid from the clock, never the same twice in this process. */
    public static long generateUid() {
        return lastUid.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
    }
}
