/*
 * Holds one returned dish as plain fields, read and written through paired getters and setters
 * that store whatever they are given without checks. It links a return to its pending order and to
 * the order line through two uids, and to the product by uid and by a stored name. It is
 * Serializable, so the whole item can be passed between components as one object.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One returned dish of a pending order.
 */
public class PendingOrderRefundItem implements Serializable {
    private long uid;
    private int userId;
    private long pendingOrderUid;
    private long pendingOrderItemUid;
    private long productUid;
    private String productName;
    /**
     * Starts at zero rather than null, so a freshly built item reads as nothing returned. The
     * setter accepts any value, null included, so that floor holds only until it is called. A
     * BigDecimal keeps fractional quantities such as 0.5 exact.
     */
    private BigDecimal refundQuantity = BigDecimal.ZERO;
    /**
     * The three times are kept as plain strings, and nothing in this class parses or compares
     * them.
     */
    private String refundTime;
    private String createdDateTime;
    private String updatedDateTime;
    private boolean weighing;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public long getPendingOrderItemUid() {
        return pendingOrderItemUid;
    }

    public void setPendingOrderItemUid(long pendingOrderItemUid) {
        this.pendingOrderItemUid = pendingOrderItemUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(BigDecimal refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getUpdatedDateTime() {
        return updatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.updatedDateTime = updatedDateTime;
    }

    public boolean isWeighing() {
        return weighing;
    }

    public void setWeighing(boolean weighing) {
        this.weighing = weighing;
    }
}
