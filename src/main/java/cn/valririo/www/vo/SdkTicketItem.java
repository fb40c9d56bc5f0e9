/*
 * Serializable holder of one ticket line: the product, its quantity, amounts and prices, and the
 * uids of its ticket and of the original line. isHangMergeEquals is the only method that derives
 * anything; it decides whether two lines count as the same for merging.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One line of a ticket. Lines merge (hang merge) when they are the same product at the same price.
 */
public class SdkTicketItem implements Serializable {
    private long uid;
    private long ticketUid;
    private long originalTicketItemUid;
    private SdkProduct sdkProduct;
    /**
     * Every quantity and money field starts at zero rather than null, so arithmetic on a fresh
     * item works. The setters may still store null.
     */
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal totalAmount = BigDecimal.ZERO;
    private BigDecimal buyPrice = BigDecimal.ZERO;
    private BigDecimal sellPrice = BigDecimal.ZERO;
    private BigDecimal discountedSellPrice = BigDecimal.ZERO;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getOriginalTicketItemUid() {
        return originalTicketItemUid;
    }

    public void setOriginalTicketItemUid(long originalTicketItemUid) {
        this.originalTicketItemUid = originalTicketItemUid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getDiscountedSellPrice() {
        return discountedSellPrice;
    }

    public void setDiscountedSellPrice(BigDecimal discountedSellPrice) {
        this.discountedSellPrice = discountedSellPrice;
    }

    public boolean isHangMergeEquals(SdkTicketItem other) {
        // Lines match on product uid and on sell price compared with compareTo, which ignores
        // scale, so 5.0 and 5.00 count as equal where BigDecimal.equals would not. Quantity,
        // discounted price and amounts are not compared. Both items need a non-null sdkProduct and
        // sellPrice, or a NullPointerException is thrown.
        return other.sdkProduct.getUid() == sdkProduct.getUid() && other.sellPrice.compareTo(sellPrice) == 0;
    }
}
