/*
 * Serializable holder for one ordering round. It carries its uid, guiders text, the cashier's uid,
 * the creation time as text and the initialOrder flag. HostOrderRequest.toPendingOrderItem builds
 * one from cashierUid and createdDateTime when no batch is passed in.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/**
 * One round of ordering at a table: who placed it and when.
 */
public class OrderBatch implements Serializable {
    private long uid;
    /**
     * Kept as text, in the same form as the guiders on PendingOrder.
     */
    private String guiders;
    private long cashierUid;
    /**
     * Stored as given; nothing here parses or checks the format.
     */
    private String createdDateTime;
    private boolean initialOrder;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public boolean isInitialOrder() {
        return initialOrder;
    }

    public void setInitialOrder(boolean initialOrder) {
        this.initialOrder = initialOrder;
    }
}
