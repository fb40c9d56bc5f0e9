/*
 * Holds the price of one batch of a product as a mutable bean, tied to the product by productUid
 * alone.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The price of one batch of a product (productBatchPrice table).
 */
public class SdkProductBatchPrice implements Serializable {
    private int userId;
    private long uid;
    private long productUid;
    /**
     * batchNo and expiryDate are plain strings, never parsed here, so an expired batch is not
     * detected in this class.
     */
    private String batchNo;
    /**
     * Stays null until setBatchPrice is called; no sign or scale is checked.
     */
    private BigDecimal batchPrice;
    private String expiryDate;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public String getBatchNo() { return batchNo; }

    public void setBatchNo(String batchNo) { this.batchNo = batchNo; }

    public BigDecimal getBatchPrice() { return batchPrice; }

    public void setBatchPrice(BigDecimal batchPrice) { this.batchPrice = batchPrice; }

    public String getExpiryDate() { return expiryDate; }

    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
}
