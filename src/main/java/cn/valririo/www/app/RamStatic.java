package cn.valririo.www.app;

import cn.valririo.www.vo.SdkCashier;

/**
 * What the running app keeps in memory: the logged-in cashier and the state of the session.
 */
public class RamStatic {
    public static CashierData cashierData = new CashierData();
    public static boolean isCashierLoggedIn;

    public static class CashierData {
        public SdkCashier loginCashier;
        public String loginDatetime;

        public SdkCashier getLoginCashier() {
            return loginCashier;
        }
    }
}
