package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A sync record: the server change a local row came from.
 */
public class SdkSync implements Serializable {
    private long uid;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }
}
