package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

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
    private List<String> tags;
    private String remarks;
    private long hangReceiptUid;

    /** The quantity before an edit. */
    public BigDecimal getOldQty() { return oldQty; }

    public void setOldQty(BigDecimal oldQty) { this.oldQty = oldQty; }

    /** How often the kitchen ticket was printed. */
    public int getPrintCnt() { return printCnt; }

    public void setPrintCnt(int printCnt) { this.printCnt = printCnt; }

    /** The chosen attributes (tastes, sizes...). */
    public List<String> getTags() { return tags; }

    public void setTags(List<String> tags) { this.tags = tags; }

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
}
