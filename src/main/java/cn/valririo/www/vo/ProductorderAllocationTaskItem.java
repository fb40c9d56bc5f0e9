/*
 * A serializable item line of a sorting task. It has a getter and setter for each field and only
 * the implicit constructor, so every field starts at 0 or null. Its ids refer to other records
 * only by value; nothing here resolves them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One order item of a sorting task: what was sorted, refunded and found short.
 */
public class ProductorderAllocationTaskItem implements Serializable {
    private long id;
    private int userId;
    private long productorderallocationtaskUid;
    private long productOrderItemId;
    private String remarks;
    /**
     * The quantities start null, not zero, so code that adds them up has to handle a missing
     * value.
     */
    private BigDecimal allocationQuantity;
    private BigDecimal refundQuantity;
    private BigDecimal errorQuantity;
    /**
     * errorQuantity has no unit of its own; its unit is held in this separate uid, which is 0
     * until it is set.
     */
    private long errorQuantityUnitUid;
    /**
     * Stored on its own and not worked out from errorQuantity here, so the two agree only if the
     * caller sets both.
     */
    private BigDecimal errorAmount;
    private String stockPosition;
    /**
     * An int flag that is 0 until set; this class gives no meaning to any value.
     */
    private int isWeighRefund;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getProductorderallocationtaskUid() { return productorderallocationtaskUid; }

    public void setProductorderallocationtaskUid(long productorderallocationtaskUid) { this.productorderallocationtaskUid = productorderallocationtaskUid; }

    public long getProductOrderItemId() { return productOrderItemId; }

    public void setProductOrderItemId(long productOrderItemId) { this.productOrderItemId = productOrderItemId; }

    public String getRemarks() { return remarks; }

    public void setRemarks(String remarks) { this.remarks = remarks; }

    public BigDecimal getAllocationQuantity() { return allocationQuantity; }

    public void setAllocationQuantity(BigDecimal allocationQuantity) { this.allocationQuantity = allocationQuantity; }

    public BigDecimal getRefundQuantity() { return refundQuantity; }

    public void setRefundQuantity(BigDecimal refundQuantity) { this.refundQuantity = refundQuantity; }

    public BigDecimal getErrorQuantity() { return errorQuantity; }

    public void setErrorQuantity(BigDecimal errorQuantity) { this.errorQuantity = errorQuantity; }

    public long getErrorQuantityUnitUid() { return errorQuantityUnitUid; }

    public void setErrorQuantityUnitUid(long errorQuantityUnitUid) { this.errorQuantityUnitUid = errorQuantityUnitUid; }

    public BigDecimal getErrorAmount() { return errorAmount; }

    public void setErrorAmount(BigDecimal errorAmount) { this.errorAmount = errorAmount; }

    public String getStockPosition() { return stockPosition; }

    public void setStockPosition(String stockPosition) { this.stockPosition = stockPosition; }

    public int getIsWeighRefund() { return isWeighRefund; }

    public void setIsWeighRefund(int isWeighRefund) { this.isWeighRefund = isWeighRefund; }
}
