/*
 * Carries one gift line's quantity and exchange costs as three nullable BigDecimals plus a uid,
 * with no field linking it to a parent rule.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A gift line of a point-exchange rule.
 */
public class SyncCustomerPointExchangeRuleItem implements Serializable {
    private long uid;
    /**
     * A line that was never given a value returns null from its getter, not zero, so arithmetic on
     * it needs a null check.
     */
    private BigDecimal giftQuantity;
    private BigDecimal amountToExchange;
    private BigDecimal pointToExchange;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public BigDecimal getGiftQuantity() { return giftQuantity; }

    public void setGiftQuantity(BigDecimal giftQuantity) { this.giftQuantity = giftQuantity; }

    public BigDecimal getAmountToExchange() { return amountToExchange; }

    public void setAmountToExchange(BigDecimal amountToExchange) { this.amountToExchange = amountToExchange; }

    public BigDecimal getPointToExchange() { return pointToExchange; }

    public void setPointToExchange(BigDecimal pointToExchange) { this.pointToExchange = pointToExchange; }
}
