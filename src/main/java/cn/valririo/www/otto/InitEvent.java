package cn.valririo.www.otto;

/**
 * A service finished starting; type tells which (0: the app's services are up).
 */
public class InitEvent {
    public int type;

    public InitEvent(int type) {
        this.type = type;
    }
}
