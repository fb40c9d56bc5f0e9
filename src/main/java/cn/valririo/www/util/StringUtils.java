package cn.valririo.www.util;

public class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isStringNotNull(String s) {
        return !isNullOrEmpty(s);
    }
}
