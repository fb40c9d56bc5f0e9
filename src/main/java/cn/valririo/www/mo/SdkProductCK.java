/*
 * Wraps a synced product with the values entered for it during a count. These are the counted
 * stock and its unit, the actual and gift quantities, a variance confirmation, remarks, related
 * order numbers and an area. The product and syncUid are fixed by the constructor and have no
 * setters. Every other field starts null or 0 and is filled through its setter.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product of a stock count, with what was counted (product_ck table).
 */
public class SdkProductCK implements Serializable {
    private SdkProduct sdkProduct;
    private long syncUid;
    private BigDecimal updateStock;
    private String remarks;
    /**
     * The unit is held twice, as updateUnitName here and productUnitUid below. Nothing here keeps
     * the name and the uid in step.
     */
    private String updateUnitName;
    /**
     * An Integer rather than an int, so it can stay null when nothing was recorded. Unboxing it
     * into an int while null throws NullPointerException.
     */
    private Integer varianceConfirmation;
    /**
     * actualQuantity, giftQuantity and actualGiftQuantity are separate BigDecimals. None is
     * derived here from updateStock or from each other.
     */
    private BigDecimal actualQuantity;
    private long productUnitUid;
    private BigDecimal giftQuantity;
    private BigDecimal actualGiftQuantity;
    private String productRequestOrderNumber;
    private String stockFlowOrderNo;
    /**
     * productAreaUid reads 0 until set, while productAreaName reads null.
     */
    private long productAreaUid;
    private String productAreaName;

    /**
     * Does not check sdkProduct for null. A null product is stored and returned as is by
     * getSdkProduct.
     */
    public SdkProductCK(SdkProduct sdkProduct, long syncUid) {
        this.sdkProduct = sdkProduct;
        this.syncUid = syncUid;
    }

    public SdkProduct getSdkProduct() { return sdkProduct; }

    public long getSyncUid() { return syncUid; }

    public BigDecimal getUpdateStock() { return updateStock; }

    public void setUpdateStock(BigDecimal updateStock) { this.updateStock = updateStock; }

    public String getRemarks() { return remarks; }

    public void setRemarks(String remarks) { this.remarks = remarks; }

    public String getUpdateUnitName() { return updateUnitName; }

    public void setUpdateUnitName(String updateUnitName) { this.updateUnitName = updateUnitName; }

    public Integer getVarianceConfirmation() { return varianceConfirmation; }

    public void setVarianceConfirmation(Integer varianceConfirmation) { this.varianceConfirmation = varianceConfirmation; }

    public BigDecimal getActualQuantity() { return actualQuantity; }

    public void setActualQuantity(BigDecimal actualQuantity) { this.actualQuantity = actualQuantity; }

    public long getProductUnitUid() { return productUnitUid; }

    public void setProductUnitUid(long productUnitUid) { this.productUnitUid = productUnitUid; }

    public BigDecimal getGiftQuantity() { return giftQuantity; }

    public void setGiftQuantity(BigDecimal giftQuantity) { this.giftQuantity = giftQuantity; }

    public BigDecimal getActualGiftQuantity() { return actualGiftQuantity; }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) { this.actualGiftQuantity = actualGiftQuantity; }

    public String getProductRequestOrderNumber() { return productRequestOrderNumber; }

    public void setProductRequestOrderNumber(String productRequestOrderNumber) { this.productRequestOrderNumber = productRequestOrderNumber; }

    public String getStockFlowOrderNo() { return stockFlowOrderNo; }

    public void setStockFlowOrderNo(String stockFlowOrderNo) { this.stockFlowOrderNo = stockFlowOrderNo; }

    public long getProductAreaUid() { return productAreaUid; }

    public void setProductAreaUid(long productAreaUid) { this.productAreaUid = productAreaUid; }

    public String getProductAreaName() { return productAreaName; }

    public void setProductAreaName(String productAreaName) { this.productAreaName = productAreaName; }
}
