/*
 * Holds one stock-limit setting's flags and creator ids as primitives, so every field reads 0
 * until its setter runs.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * A stock-limit setting (productlimitstocksetting table).
 */
public class SyncProductLimitStockSetting implements Serializable {
    private int userId;
    private long uid;
    private int enable;
    /**
     * An int count set independently; nothing here keeps it equal to the number of items in the
     * setting.
     */
    private int categoryNum;
    private int isIncludeAll;
    private int createUserId;
    /**
     * A long like uid, while createUserId is an int; keep the types matching when mapping columns.
     */
    private long createCashierUid;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getEnable() { return enable; }

    public void setEnable(int enable) { this.enable = enable; }

    public int getCategoryNum() { return categoryNum; }

    public void setCategoryNum(int categoryNum) { this.categoryNum = categoryNum; }

    public int getIsIncludeAll() { return isIncludeAll; }

    public void setIsIncludeAll(int isIncludeAll) { this.isIncludeAll = isIncludeAll; }

    public int getCreateUserId() { return createUserId; }

    public void setCreateUserId(int createUserId) { this.createUserId = createUserId; }

    public long getCreateCashierUid() { return createCashierUid; }

    public void setCreateCashierUid(long createCashierUid) { this.createCashierUid = createCashierUid; }
}
