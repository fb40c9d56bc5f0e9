package cn.valririo.www.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkUser;

/**
 * What the running app keeps in memory: the logged-in cashier and the state of the session.
 */
public class RamStatic {
    public static CashierData cashierData = new CashierData();
    public static boolean isCashierLoggedIn;
    public static SdkUser sdkUser = new SdkUser();
    public static LoginAccount loginAccount = new LoginAccount();
    public static List<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>();
    /**
     * Child category options by parent category uid.
     */
    public static Map<Long, List<SdkCategoryOption>> childCategoryOptions = new HashMap<>();
    public static List<SdkRestaurantArea> sdkRestaurantAreas = new ArrayList<>();
    /**
     * The hung receipts of this device, the sameIds hung on each table, and the receipts of each sameId.
     */
    public static List<HangReceipt> hangReceipts = new ArrayList<>();
    public static Map<Long, List<Long>> tableUidMap = new HashMap<>();
    public static Map<Long, List<HangReceipt>> sameIdMap = new HashMap<>();
    /** The sale being made (cart, table, member) and the hang receipt it came from. */
    public static cn.valririo.www.service.SellingManager sellingMrg = new cn.valririo.www.service.SellingManager();
    /** Set when dish statuses changed, so the kitchen screens reload. */
    public static boolean dishesStatusChanged;

    /** Whether the logged-in cashier holds the permission. */
    public static boolean hasAuth(long authUid) {
        return cashierData.loginCashier != null && cashierData.loginCashier.hasAuth(authUid);
    }

    public static class CashierData {
        public SdkCashier loginCashier;
        public String loginDatetime;

        public SdkCashier getLoginCashier() {
            return loginCashier;
        }
    }

    public static class LoginAccount {
        public int accountType;
    }
}
