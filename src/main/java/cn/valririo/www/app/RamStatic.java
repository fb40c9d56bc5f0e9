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
    public static ProductSpecUtil productSpecUtil = new ProductSpecUtil();
    public static cn.valririo.www.rfid.RfidSession rfidSession = new cn.valririo.www.rfid.RfidSession();
    /** The sale being made (cart, table, member) and the hang receipt it came from. */
    public static cn.valririo.www.service.SellingManager sellingMrg = new cn.valririo.www.service.SellingManager();
    public static boolean isCashierLoggedIn;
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
    /** The terminal's devices and its hardware driver, when it has one. */
    public static Object device;
    public static cn.valririo.www.hardware.driver.HardwareDriver driver;
    public static AppState appState = new AppState();
    public static StocktakingConfig stocktakingConfig = new StocktakingConfig();
    /** The camera page of the counting screen starts with its light on. */
    public static boolean cameraLight;
    public static List<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>();
    /**
     * The top-level category options the selling screens list, and below, the child category
     * options by parent category uid.
     */
    public static List<SdkCategoryOption> categoryOptions = new ArrayList<>();
    public static Map<Long, List<SdkCategoryOption>> childCategoryOptions = new HashMap<>();
    public static List<SdkRestaurantArea> sdkRestaurantAreas = new ArrayList<>();
    /**
     * The hung receipts of this device, the sameIds hung on each table, and the receipts of each sameId.
     */
    public static List<HangReceipt> hangReceipts = new ArrayList<>();
    public static Map<Long, List<Long>> tableUidMap = new HashMap<>();
    public static Map<Long, List<HangReceipt>> sameIdMap = new HashMap<>();
    /** The account's options (stockBelowZero: selling below zero stock is forbidden), once loaded. */
    public static cn.leapad.valririo.sync.entity.SyncUserOption sdkUserOption;
    /** The product tag whose products can be counted from a photo, when the account has one. */
    public static cn.valririo.www.vo.SdkProductTag countSdkProductTag;

    /** How much one tap on + or - changes a product's quantity in the cart. */
    public static java.math.BigDecimal getQtyIncrement(cn.valririo.www.vo.SdkProduct product) {
        return java.math.BigDecimal.ONE;
    }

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

    public static boolean isCameraLightEnabled() {
        return cameraLight;
    }

    public static class AppState {
        /** The kind of screen on top: 1 selling, 3 stocktaking. */
        public int curScreenType = 1;
    }

    public static class StocktakingConfig {
        /** How products are counted: 3 by shelf, where the uncategorised (-998) cannot be chosen. */
        public int collectType;
    }

    public static class PosConfig {
        /** How a scanned code is looked up: 0 by barcode. */
        public int searchMode;
        /** Quantities show without their unit. */
        public boolean hideUnitName;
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
        appState = new AppState();
        accountCaches.clear();
    }

    public static class LoginAccount {
        /** Account type of a head-office account, which keeps no stock to sell or count. */
        public static final int TYPE_MANAGER = 1;
        public int accountType;
        public String account;
        public String password;

        public boolean isManagerAccount() {
            return accountType == TYPE_MANAGER;
        }
    }
}
