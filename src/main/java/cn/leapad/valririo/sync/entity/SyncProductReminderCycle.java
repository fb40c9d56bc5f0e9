/*
 * Holds one cycle of a product reminder: its number, day count and two notice flags with their
 * message text, referring to the reminder by the productReminderUserId and productReminderUid
 * values.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A reminder cycle of a product reminder (productremindercycle table).
 */
public class SyncProductReminderCycle implements Serializable {
    /**
     * An int id, unlike the long uid fields elsewhere; it reads 0 until set.
     */
    private int id;
    private int productReminderUserId;
    private long productReminderUid;
    /**
     * cycleNo and cycleDays are plain ints with no check, so duplicate numbers or a zero day count
     * are stored as given.
     */
    private int cycleNo;
    private int cycleDays;
    /**
     * Each notice flag is an int independent of its content string, so a flag can be set while its
     * content is null, or the reverse.
     */
    private int smsNotice;
    private String smsContent;
    private int wxNotice;
    private String wxContent;
    /**
     * Both dates are java.util.Date held by reference; a caller changing the passed object later
     * changes the stored value.
     */
    private Date createDatetime;
    private Date sysUpdateTime;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getProductReminderUserId() { return productReminderUserId; }

    public void setProductReminderUserId(int productReminderUserId) { this.productReminderUserId = productReminderUserId; }

    public long getProductReminderUid() { return productReminderUid; }

    public void setProductReminderUid(long productReminderUid) { this.productReminderUid = productReminderUid; }

    public int getCycleNo() { return cycleNo; }

    public void setCycleNo(int cycleNo) { this.cycleNo = cycleNo; }

    public int getCycleDays() { return cycleDays; }

    public void setCycleDays(int cycleDays) { this.cycleDays = cycleDays; }

    public int getSmsNotice() { return smsNotice; }

    public void setSmsNotice(int smsNotice) { this.smsNotice = smsNotice; }

    public String getSmsContent() { return smsContent; }

    public void setSmsContent(String smsContent) { this.smsContent = smsContent; }

    public int getWxNotice() { return wxNotice; }

    public void setWxNotice(int wxNotice) { this.wxNotice = wxNotice; }

    public String getWxContent() { return wxContent; }

    public void setWxContent(String wxContent) { this.wxContent = wxContent; }

    public Date getCreateDatetime() { return createDatetime; }

    public void setCreateDatetime(Date createDatetime) { this.createDatetime = createDatetime; }

    public Date getSysUpdateTime() { return sysUpdateTime; }

    public void setSysUpdateTime(Date sysUpdateTime) { this.sysUpdateTime = sysUpdateTime; }
}
