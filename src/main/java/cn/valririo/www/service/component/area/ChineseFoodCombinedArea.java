package cn.valririo.www.service.component.area;

/**
 * The combined-table areas component of the restaurant screens. The sorting home starts it with
 * itself and stops it when it closes.
 */
public class ChineseFoodCombinedArea {
    private static final ChineseFoodCombinedArea instance = new ChineseFoodCombinedArea();
    private boolean started;

    public static ChineseFoodCombinedArea getInstance() {
        return instance;
    }

    public void start() {
        started = true;
    }

    public void destroy() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
