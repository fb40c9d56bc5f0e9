package cn.valririo.www.util;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.web_order.Productorder;

/**
 * Texts of the running app and the names its codes stand for.
 */
public class ResourceUtil {
    public static String getString(int stringRes, Object... args) {
        return ManagerApp.getInstance().getString(stringRes, args);
    }

    /** The logistics platform a delivery type dispatches to, or null when it is not a platform. */
    public static String getDeliveryPlatform(int deliverType) {
        switch (deliverType) {
            case 2:
                return Productorder.LogisticsPlatform.FengNiao.name();
            case 4:
                return Productorder.LogisticsPlatform.ShunFeng.name();
            case 5:
                return Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
            case 11:
                return Productorder.LogisticsPlatform.FengNiaoKA.name();
            default:
                return null;
        }
    }
}
