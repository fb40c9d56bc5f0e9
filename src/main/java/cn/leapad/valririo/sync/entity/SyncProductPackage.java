/*
 * Holds one product package's name, flags and counts; the two date fields are Strings, kept as
 * given without parsing or a format check.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * A product package (productPackage table).
 */
public class SyncProductPackage implements Serializable {
    private int userId;
    private long uid;
    private String name;
    private int enable;
    /**
     * A String, unlike the date fields in the other classes here, so sorting or comparing these
     * values compares text, not instants.
     */
    private String createdDateTime;
    private String updatedDatetime;
    private int packageType;
    /**
     * An int count set on its own; nothing keeps it in step with any list of bound products.
     */
    private int bindProductNum;
    /**
     * An int flag with no meaning given here; any value is accepted.
     */
    private int fixedCharge;
    /**
     * Stored verbatim, like the date strings.
     */
    private String modeWay;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getEnable() { return enable; }

    public void setEnable(int enable) { this.enable = enable; }

    public String getCreatedDateTime() { return createdDateTime; }

    public void setCreatedDateTime(String createdDateTime) { this.createdDateTime = createdDateTime; }

    public String getUpdatedDatetime() { return updatedDatetime; }

    public void setUpdatedDatetime(String updatedDatetime) { this.updatedDatetime = updatedDatetime; }

    public int getPackageType() { return packageType; }

    public void setPackageType(int packageType) { this.packageType = packageType; }

    public int getBindProductNum() { return bindProductNum; }

    public void setBindProductNum(int bindProductNum) { this.bindProductNum = bindProductNum; }

    public int getFixedCharge() { return fixedCharge; }

    public void setFixedCharge(int fixedCharge) { this.fixedCharge = fixedCharge; }

    public String getModeWay() { return modeWay; }

    public void setModeWay(String modeWay) { this.modeWay = modeWay; }
}
