package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A counted line of a committed stock-taking plan: the product (and batch), its stock when the
 * plan was made and the quantity counted, in the product's unit.
 */
public class SyncStockTakingItem implements Serializable {
    private long productUid;
    private String batchNo;
    private BigDecimal oldStock;
    private BigDecimal takingStock;
    private String productUnitName;

    public long getProductUid() { return productUid; }

    public String getBatchNo() { return batchNo; }

    public BigDecimal getOldStock() { return oldStock; }

    public BigDecimal getTakingStock() { return takingStock; }

    public String getProductUnitName() { return productUnitName; }
}
