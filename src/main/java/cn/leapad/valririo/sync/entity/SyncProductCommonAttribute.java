package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product's common attributes (productcommonattribute table), as the sync delivers them.
 */
public class SyncProductCommonAttribute implements Serializable {
    private long productUid;
    /**
     * 1: a weighed product whose weight short of the ordered one is refunded.
     */
    private Integer isWeighRefund;
    /**
     * The weight (kg) of one unit of the product.
     */
    private BigDecimal weight;

    public SyncProductCommonAttribute(long productUid, Integer isWeighRefund, BigDecimal weight) {
        this.productUid = productUid;
        this.isWeighRefund = isWeighRefund;
        this.weight = weight;
    }

    public long getProductUid() { return productUid; }

    public Integer getIsWeighRefund() { return isWeighRefund; }

    public BigDecimal getWeight() { return weight; }
}
