package cn.valririo.www.app;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.helper.ProductSpecUtil;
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
    public static ProductSpecUtil productSpecUtil = new ProductSpecUtil();
    public static PosConfig posConfig = new PosConfig();
    /** The delivery types an order can be sent with: 0 the shop's own, the others a logistics platform. */
    public static List<DeliverType> deliverTypes = Arrays.asList(new DeliverType(0, "Own delivery"),
            new DeliverType(2, "FengNiao"), new DeliverType(4, "ShunFeng"), new DeliverType(5, "FengNiao errand"),
            new DeliverType(11, "FengNiao KA"));
    public static SdkUser sdkUser = new SdkUser();
    public static LoginAccount loginAccount = new LoginAccount();
    /**
     * What screens keep for the logged-in account; cleared when it logs out.
     */
    public static Map<String, Object> accountCaches = new HashMap<>();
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

    public static class CashierData {
        public SdkCashier loginCashier;
        public String loginDatetime;

        public SdkCashier getLoginCashier() {
            return loginCashier;
        }
    }

    public static class PosConfig {
        /** How a scanned code is looked up: 0 by barcode. */
        public int searchMode;
    }

    public static class DeliverType {
        public final int typeId;
        public final String type;

        public DeliverType(int typeId, String type) {
            this.typeId = typeId;
            this.type = type;
        }
    }

    /**
     * Forgets the account and cashier the app worked for.
     */
    public static void reset() {
        cashierData = new CashierData();
        isCashierLoggedIn = false;
        sdkUser = new SdkUser();
        loginAccount = new LoginAccount();
        accountCaches.clear();
    }

    public static class LoginAccount {
        public String account;
        public int accountType;
    }
}
