package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;

/** A payment the host has taken on a pending order (its checkout ticket). */
public class PendingOrderPayment {
    private long uid;
    private long pendingOrderUid;
    private String ticketSn;
    private BigDecimal amount;

    public long getUid() {
        return uid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
