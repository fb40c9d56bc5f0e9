package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * One category or brand a stock-taking plan covers.
 */
public class SyncStockTakingPlanScope implements Serializable {
    private long entityKey;

    public long getEntityKey() { return entityKey; }

    public void setEntityKey(long entityKey) { this.entityKey = entityKey; }
}
