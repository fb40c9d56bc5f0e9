package cn.valririo.www.helper;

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

    public static boolean isCounterSystem(int accountType) {
        return accountType == ACCOUNT_TYPE_COUNTER;
    }

    public static boolean isHideFromClientEnabled() {
        return hideFromClientEnabled;
    }
}
