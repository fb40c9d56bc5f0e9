/*
 * Holds one covered product of a pass product as plain fields; passProductUid and productUid link
 * the records only by value, since no object references are held.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A product a pass product covers, with its number of uses (passProductItem table).
 */
public class SyncPassProductItem implements Serializable {
    private long uid;
    private int userId;
    /**
     * An int count with no bounds; the class never compares it with any other count.
     */
    private int times;
    private long passProductUid;
    private long productUid;
    /**
     * Date objects are stored by reference, so later changes to the passed instance show through
     * the getter.
     */
    private Date createdDatetime;
    private Date updatedDatetime;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public int getTimes() { return times; }

    public void setTimes(int times) { this.times = times; }

    public long getPassProductUid() { return passProductUid; }

    public void setPassProductUid(long passProductUid) { this.passProductUid = passProductUid; }

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public Date getCreatedDatetime() { return createdDatetime; }

    public void setCreatedDatetime(Date createdDatetime) { this.createdDatetime = createdDatetime; }

    public Date getUpdatedDatetime() { return updatedDatetime; }

    public void setUpdatedDatetime(Date updatedDatetime) { this.updatedDatetime = updatedDatetime; }
}
