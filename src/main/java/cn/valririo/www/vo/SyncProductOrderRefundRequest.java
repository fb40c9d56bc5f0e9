/*
 * Serializable holder of a refund request row for a web order. It keeps its uid, the order id and
 * that order's user id, its state, a comment, and the create and update times. Plain accessors
 * store and return the values with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A refund request against a web order (productOrderRefundRequest table).
 */
public class SyncProductOrderRefundRequest implements Serializable {
    private long uid;
    private long productOrderId;
    private long productOrderUserId;
    /**
     * Kept as a raw int; this class gives its values no meaning.
     */
    private int state;
    private String comment;
    /**
     * Times are kept as strings, so no format is checked or parsed here.
     */
    private String createDateTime;
    private String updateDateTime;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public long getProductOrderId() { return productOrderId; }

    public void setProductOrderId(long productOrderId) { this.productOrderId = productOrderId; }

    public long getProductOrderUserId() { return productOrderUserId; }

    public void setProductOrderUserId(long productOrderUserId) { this.productOrderUserId = productOrderUserId; }

    public int getState() { return state; }

    public void setState(int state) { this.state = state; }

    public String getComment() { return comment; }

    public void setComment(String comment) { this.comment = comment; }

    public String getCreateDateTime() { return createDateTime; }

    public void setCreateDateTime(String createDateTime) { this.createDateTime = createDateTime; }

    public String getUpdateDateTime() { return updateDateTime; }

    public void setUpdateDateTime(String updateDateTime) { this.updateDateTime = updateDateTime; }
}
