/*
 * Holds a product's last purchase price with the supplier's uid and name kept as separate fields.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product's last purchase price from a supplier (productPrice table).
 */
public class SyncProductPrice implements Serializable {
    private int userId;
    private long productUid;
    /**
     * Null until set; compare with compareTo, since 8.5 and 8.50 are unequal under equals.
     */
    private BigDecimal lastBuyPrice;
    private long supplierUid;
    /**
     * Copied as given; nothing updates it when supplierUid changes, or the reverse.
     */
    private String supplierName;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public BigDecimal getLastBuyPrice() { return lastBuyPrice; }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) { this.lastBuyPrice = lastBuyPrice; }

    public long getSupplierUid() { return supplierUid; }

    public void setSupplierUid(long supplierUid) { this.supplierUid = supplierUid; }

    public String getSupplierName() { return supplierName; }

    public void setSupplierName(String supplierName) { this.supplierName = supplierName; }
}
