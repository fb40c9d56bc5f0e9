/*
 * Holds one product category as a mutable bean whose only constructor takes the uid; every other
 * field starts at its default and is filled by setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product category of the category table; top-level categories have parentUid 0.
 */
public class SdkCategory implements Serializable {
    private int userId;
    private long uid;
    /**
     * Defaults to 0, so new SdkCategory(7) counts as a top-level category until setParentUid gives
     * it a parent.
     */
    private long parentUid;
    private String name;
    private int enable;
    /**
     * The ordering key is kept as given; no sorting is done in this class.
     */
    private int categoryOrder;
    /**
     * Timestamps are held as strings and never parsed here, so their format is whatever the setter
     * was given.
     */
    private String createdDatetime;
    private String updatedDatetime;

    public SdkCategory(long uid) {
        this.uid = uid;
    }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public long getParentUid() { return parentUid; }

    public void setParentUid(long parentUid) { this.parentUid = parentUid; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getEnable() { return enable; }

    public void setEnable(int enable) { this.enable = enable; }

    public int getCategoryOrder() { return categoryOrder; }

    public void setCategoryOrder(int categoryOrder) { this.categoryOrder = categoryOrder; }

    public String getCreatedDatetime() { return createdDatetime; }

    public void setCreatedDatetime(String createdDatetime) { this.createdDatetime = createdDatetime; }

    public String getUpdatedDatetime() { return updatedDatetime; }

    public void setUpdatedDatetime(String updatedDatetime) { this.updatedDatetime = updatedDatetime; }
}
