/*
 * Serializable holder of one payment on a ticket. It keeps the method name and code, the amount,
 * coupon fee and selling price, and the local and external order numbers that tie it to a payment
 * order. Every field is stored and returned as given, with no defaults or checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One payment of a ticket (payment table).
 */
public class SdkTicketPayment implements Serializable {
    private String payMethod;
    /**
     * There is no zero default here: amount, couponFee and paySellingPrice are null until set.
     * Callers that sum them must handle null.
     */
    private BigDecimal amount;
    private int payMethodCode;
    private String name;
    private BigDecimal couponFee;
    private String localOrderNo;
    private String externalOrderNo;
    private BigDecimal paySellingPrice;
    private long paymentId;

    public String getPayMethod() { return payMethod; }

    public void setPayMethod(String payMethod) { this.payMethod = payMethod; }

    public BigDecimal getAmount() { return amount; }

    public void setAmount(BigDecimal amount) { this.amount = amount; }

    public int getPayMethodCode() { return payMethodCode; }

    public void setPayMethodCode(int payMethodCode) { this.payMethodCode = payMethodCode; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public BigDecimal getCouponFee() { return couponFee; }

    public void setCouponFee(BigDecimal couponFee) { this.couponFee = couponFee; }

    public String getLocalOrderNo() { return localOrderNo; }

    public void setLocalOrderNo(String localOrderNo) { this.localOrderNo = localOrderNo; }

    public String getExternalOrderNo() { return externalOrderNo; }

    public void setExternalOrderNo(String externalOrderNo) { this.externalOrderNo = externalOrderNo; }

    public BigDecimal getPaySellingPrice() { return paySellingPrice; }

    public void setPaySellingPrice(BigDecimal paySellingPrice) { this.paySellingPrice = paySellingPrice; }

    public long getPaymentId() { return paymentId; }

    public void setPaymentId(long paymentId) { this.paymentId = paymentId; }
}
