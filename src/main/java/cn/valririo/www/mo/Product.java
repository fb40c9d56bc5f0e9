package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;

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
}
