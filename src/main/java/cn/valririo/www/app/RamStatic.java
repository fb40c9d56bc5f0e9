package cn.valririo.www.app;

import java.util.Arrays;
import java.util.List;

import cn.valririo.www.helper.ProductSpecUtil;
import cn.valririo.www.vo.SdkCashier;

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
}
