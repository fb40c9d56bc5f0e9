/*
 * A serializable value with getters and setters and only the implicit no-argument constructor, so
 * every field is null until it is set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product line of a recent price schedule, for display.
 */
public class ProductPriceScheduleDetailVo implements Serializable {
    private String productName;
    private String productBarcode;
    /**
     * Both prices are stored as given, with no rounding or scale, so the screen that shows them
     * picks the format.
     */
    private BigDecimal oldSellPrice;
    private BigDecimal presetPrice;
    /**
     * Held as text; this class neither parses nor compares it.
     */
    private String executionTime;

    public String getProductName() { return productName; }

    public void setProductName(String productName) { this.productName = productName; }

    public String getProductBarcode() { return productBarcode; }

    public void setProductBarcode(String productBarcode) { this.productBarcode = productBarcode; }

    public BigDecimal getOldSellPrice() { return oldSellPrice; }

    public void setOldSellPrice(BigDecimal oldSellPrice) { this.oldSellPrice = oldSellPrice; }

    public BigDecimal getPresetPrice() { return presetPrice; }

    public void setPresetPrice(BigDecimal presetPrice) { this.presetPrice = presetPrice; }

    public String getExecutionTime() { return executionTime; }

    public void setExecutionTime(String executionTime) { this.executionTime = executionTime; }
}
