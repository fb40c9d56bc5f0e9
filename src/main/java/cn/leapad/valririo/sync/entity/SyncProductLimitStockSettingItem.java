/*
 * Holds one entry of a stock-limit setting, referring to its setting only by the settingUserId and
 * settingUid values.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * A category or product of a stock-limit setting (productlimitstocksettingitem table).
 */
public class SyncProductLimitStockSettingItem implements Serializable {
    private int settingUserId;
    private long settingUid;
    /**
     * categoryUid and productUid are both present on every item; the class does not use entityType
     * to clear or require either, so both can be set at once.
     */
    private int entityType;
    private long categoryUid;
    private long productUid;
    /**
     * An int the class gives no meaning to; any value is accepted.
     */
    private int includeType;

    public int getSettingUserId() { return settingUserId; }

    public void setSettingUserId(int settingUserId) { this.settingUserId = settingUserId; }

    public long getSettingUid() { return settingUid; }

    public void setSettingUid(long settingUid) { this.settingUid = settingUid; }

    public int getEntityType() { return entityType; }

    public void setEntityType(int entityType) { this.entityType = entityType; }

    public long getCategoryUid() { return categoryUid; }

    public void setCategoryUid(long categoryUid) { this.categoryUid = categoryUid; }

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public int getIncludeType() { return includeType; }

    public void setIncludeType(int includeType) { this.includeType = includeType; }
}
