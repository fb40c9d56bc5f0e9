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
}
