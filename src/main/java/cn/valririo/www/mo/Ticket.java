/*
 * Bundles a synced ticket with its payment lines and a takeMoney amount in one Serializable
 * holder. The ticket and the payment list start null.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A ticket with what was paid on it.
 */
public class Ticket implements Serializable {
    private SdkTicket sdkTicket;
    /**
     * Starts at zero rather than null, so callers can add to it without a null check, unless
     * setTakeMoney is given null.
     */
    private BigDecimal takeMoney = BigDecimal.ZERO;
    private List<SdkTicketPayment> sdkTicketpayments;

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(BigDecimal takeMoney) {
        this.takeMoney = takeMoney;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }
}
