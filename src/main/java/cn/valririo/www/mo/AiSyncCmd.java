package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/**
 * A command of the AI training server, carried in a push message.
 */
public class AiSyncCmd implements Serializable {
    public String uid;
    private String cmd;
    private Object param;
    private List<ParamV4> paramV4;

    public String getUid() { return uid; }

    public String getCmd() { return cmd; }

    public Object getParam() { return param; }

    public List<ParamV4> getParamV4() { return paramV4; }
}
