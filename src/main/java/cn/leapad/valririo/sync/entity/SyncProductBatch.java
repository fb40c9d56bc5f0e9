/*
 * Holds one stock batch of a product with its quantities, dates and supplier; stock, currentStock
 * and defectiveQuantity are stored separately, and the class never derives one from another or
 * checks that they add up.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A stock batch of a product (productBatch table).
 */
public class SyncProductBatch implements Serializable {
    private long uid;
    private int userId;
    private long productUid;
    /**
     * An int, unlike the long uid fields beside it, so an id above 2147483647 does not fit.
     */
    private int stockFlowItemId;
    private long supplierUid;
    /**
     * Each quantity is a nullable BigDecimal; compare with compareTo, since equals reads 3.0 and
     * 3.00 as different.
     */
    private BigDecimal stock;
    private String batchNo;
    /**
     * Nothing checks that productionDate comes before expiryDate; both are kept as given.
     */
    private Date productionDate;
    private Date expiryDate;
    private String remarks;
    /**
     * java.util.Date is mutable and held by reference, so changing the passed object afterwards
     * changes this field too.
     */
    private Date datetime;
    private BigDecimal currentStock;
    private int addType;
    /**
     * Its accessors are getEnabled and setEnabled, following this field name; the int accepts any
     * value.
     */
    private int enabled;
    /**
     * Null until set, and the class does not subtract it from currentStock or stock.
     */
    private BigDecimal defectiveQuantity;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public int getStockFlowItemId() { return stockFlowItemId; }

    public void setStockFlowItemId(int stockFlowItemId) { this.stockFlowItemId = stockFlowItemId; }

    public long getSupplierUid() { return supplierUid; }

    public void setSupplierUid(long supplierUid) { this.supplierUid = supplierUid; }

    public BigDecimal getStock() { return stock; }

    public void setStock(BigDecimal stock) { this.stock = stock; }

    public String getBatchNo() { return batchNo; }

    public void setBatchNo(String batchNo) { this.batchNo = batchNo; }

    public Date getProductionDate() { return productionDate; }

    public void setProductionDate(Date productionDate) { this.productionDate = productionDate; }

    public Date getExpiryDate() { return expiryDate; }

    public void setExpiryDate(Date expiryDate) { this.expiryDate = expiryDate; }

    public String getRemarks() { return remarks; }

    public void setRemarks(String remarks) { this.remarks = remarks; }

    public Date getDatetime() { return datetime; }

    public void setDatetime(Date datetime) { this.datetime = datetime; }

    public BigDecimal getCurrentStock() { return currentStock; }

    public void setCurrentStock(BigDecimal currentStock) { this.currentStock = currentStock; }

    public int getAddType() { return addType; }

    public void setAddType(int addType) { this.addType = addType; }

    public int getEnabled() { return enabled; }

    public void setEnabled(int enabled) { this.enabled = enabled; }

    public BigDecimal getDefectiveQuantity() { return defectiveQuantity; }

    public void setDefectiveQuantity(BigDecimal defectiveQuantity) { this.defectiveQuantity = defectiveQuantity; }
}
