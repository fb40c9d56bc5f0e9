package cn.valririo.www.manager;

import cn.valririo.www.otto.BusProvider;

/**
 * Tells the screens that the hung receipts held in RamStatic were reloaded.
 */
public class CacheRefresher {
    public static class HangReceiptsReloaded {
    }

    public static void refresh() {
        BusProvider.getInstance().post(new HangReceiptsReloaded());
    }
}
