package cn.valririo.www.app;

/** Fixed values of the app. */
public class AppConstants {
    public static final String currencySymbol = "¥";
}
