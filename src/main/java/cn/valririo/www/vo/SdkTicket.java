/*
 * Serializable holder of a ticket's uid, serial number, refund flag and total amount, set and read
 * through plain accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A ticket (receipt) of a sale or refund: its number and totals.
 */
public class SdkTicket implements Serializable {
    private long uid;
    private String sn;
    private int refund;
    /**
     * Starts at zero so that a new ticket reports a total before one is set. setTotalAmount can
     * still store null.
     */
    private BigDecimal totalAmount = BigDecimal.ZERO;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
