package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * A category as the sync delivers it.
 */
public class SyncCategory implements Serializable {
    private long uid;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }
}
