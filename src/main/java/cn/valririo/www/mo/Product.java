package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import com.google.gson.Gson;

/**
 * A product line: the product and its quantity.
 */
public class Product implements Serializable {
    private SdkProduct sdkProduct;
    private BigDecimal qty;
    /**
     * True when the quantity is a weight read from a scale barcode.
     */
    private boolean isScaleWeighing;
    /**
     * The price range shown for the product (its spec prices); the sell price when not set.
     */
    private BigDecimal showMinPrice;
    private BigDecimal showMaxPrice;
    /**
     * A discount given on this line by hand: the percentage (100 none), entered as a percentage (0)
     * or as the price after it (1), or the line given away.
     */
    private BigDecimal manualDiscount = new BigDecimal(100);
    private int manualDiacountType;
    private Boolean manualGift;
    /** As counted in stocktaking: the unit, whether by batch, and the stock before. */
    private String productUnitName;
    private long productUnitUid;
    private boolean hasBatches;
    private BigDecimal oldStock;

    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
    }

    public SdkProduct getSdkProduct() { return sdkProduct; }

    public void setSdkProduct(SdkProduct sdkProduct) { this.sdkProduct = sdkProduct; }

    public boolean isScaleWeighing() { return isScaleWeighing; }

    public void setScaleWeighing(boolean scaleWeighing) { isScaleWeighing = scaleWeighing; }

    public BigDecimal getQty() { return qty; }

    public void setQty(BigDecimal qty) { this.qty = qty; }

    public BigDecimal getShowMinPrice() { return showMinPrice == null ? sdkProduct.getSellPrice() : showMinPrice; }

    public BigDecimal getShowMaxPrice() { return showMaxPrice == null ? sdkProduct.getSellPrice() : showMaxPrice; }

    public BigDecimal getManualDiscount() { return manualDiscount; }

    public void setManualDiscount(BigDecimal manualDiscount) { this.manualDiscount = manualDiscount; }

    public int getManualDiacountType() { return manualDiacountType; }

    public void setManualDiacountType(int manualDiacountType) { this.manualDiacountType = manualDiacountType; }

    public Boolean getManualGift() { return manualGift; }

    public void setManualGift(Boolean manualGift) { this.manualGift = manualGift; }

    /** The line's amount before any discount: sell price times quantity. */
    public BigDecimal getOriginalAmount() { return sdkProduct.getSellPrice().multiply(qty); }

    private BigDecimal oldQty;
    private int printCnt;
    private List<PendingOrderItem.ProductAttribute> tags;
    private String remarks;
    private long hangReceiptUid;

    /** The quantity before an edit. */
    public BigDecimal getOldQty() { return oldQty; }

    public void setOldQty(BigDecimal oldQty) { this.oldQty = oldQty; }

    /** How often the kitchen ticket was printed. */
    public int getPrintCnt() { return printCnt; }

    public void setPrintCnt(int printCnt) { this.printCnt = printCnt; }

    /** The chosen attributes (tastes, sizes...). */
    public List<PendingOrderItem.ProductAttribute> getTags() { return tags; }

    public void setTags(List<PendingOrderItem.ProductAttribute> tags) { this.tags = tags; }

    public String getRemarks() { return remarks; }

    public void setRemarks(String remarks) { this.remarks = remarks; }

    /** The hang receipt (table order) the product belongs to. */
    public long getHangReceiptUid() { return hangReceiptUid; }

    public void setHangReceiptUid(long hangReceiptUid) { this.hangReceiptUid = hangReceiptUid; }

    public String getProductUnitName() { return productUnitName; }

    public void setProductUnitName(String productUnitName) { this.productUnitName = productUnitName; }

    public void setProductUnitUid(long productUnitUid) { this.productUnitUid = productUnitUid; }

    public boolean getHasBatches() { return hasBatches; }

    public void setHasBatches(boolean hasBatches) { this.hasBatches = hasBatches; }

    public BigDecimal getOldStock() { return oldStock; }

    public void setOldStock(BigDecimal oldStock) { this.oldStock = oldStock; }

    /**
     * On a restaurant menu: the barcode the tile stands for (its own unless a spec group's), whether
     * it stands for a spec group, the promotion pass it belongs to (0 none). In the cart: 1 while it
     * waits to be weighed, 5 when it waits to be called, the amount, the combo set it was added with
     * (groupBatchUId, 0 for a single dish) and the combo it is part of.
     */
    private String showBarcode;
    private boolean hasMore;
    private long promotionPassProductUid;
    private int isWaitWeigh;
    private int flag;
    private BigDecimal amount;
    private long groupBatchUId;
    private TicketItemPackage ticketItemPackage;

    public void setShowMinPrice(BigDecimal showMinPrice) { this.showMinPrice = showMinPrice; }

    public void setShowMaxPrice(BigDecimal showMaxPrice) { this.showMaxPrice = showMaxPrice; }

    public String getShowBarcode() { return showBarcode == null ? sdkProduct.getBarcode() : showBarcode; }

    public void setShowBarcode(String showBarcode) { this.showBarcode = showBarcode; }

    public boolean isHasMore() { return hasMore; }

    public void setHasMore(boolean hasMore) { this.hasMore = hasMore; }

    public long getPromotionPassProductUid() { return promotionPassProductUid; }

    public int getIsWaitWeigh() { return isWaitWeigh; }

    public void setIsWaitWeigh(int isWaitWeigh) { this.isWaitWeigh = isWaitWeigh; }

    public int getFlag() { return flag; }

    public BigDecimal getAmount() { return amount == null ? sdkProduct.getSellPrice().multiply(qty) : amount; }

    public void setAmount(BigDecimal amount) { this.amount = amount; }

    public long getGroupBatchUId() { return groupBatchUId; }

    public void setGroupBatchUId(long groupBatchUId) { this.groupBatchUId = groupBatchUId; }

    public TicketItemPackage getTicketItemPackage() { return ticketItemPackage; }

    public void setTicketItemPackage(TicketItemPackage ticketItemPackage) { this.ticketItemPackage = ticketItemPackage; }

    /** Both products have the same non-empty article number (attribute5): specs of one dish. */
    public boolean isAttr5Equals(Product other) {
        String attribute5 = sdkProduct.getAttribute5();
        return attribute5 != null && !attribute5.isEmpty() && attribute5.equals(other.sdkProduct.getAttribute5());
    }

    /** A copy sharing nothing with this one. */
    public Product deepCopy() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), Product.class);
    }
}
