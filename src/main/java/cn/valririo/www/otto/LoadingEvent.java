package cn.valririo.www.otto;

/** Progress of a screen's request: status 1 done, 2 failed with msg. */
public class LoadingEvent {
    public String tag;
    public int status;
    public int type;
    public String msg;
}
