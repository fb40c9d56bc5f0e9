/*
 * Holds one option of a product package as a mutable bean, keeping the option product's uid and,
 * separately, the product object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An option of a product package, with its product (productPackageOption table).
 */
public class SdkProductPackageOption implements Serializable {
    /**
     * packageUserId together with packageUid names the package the option belongs to; an unset
     * option has 0 for both.
     */
    private int packageUserId;
    private long packageUid;
    private String optionName;
    /**
     * The option's position is kept as given; nothing here sorts options or keeps indexes unique.
     */
    private int orderIndex;
    private long optionProductUid;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * Set separately from optionProductUid: setOptionProduct does not update the uid, so both
     * setters must be called to keep them matching.
     */
    private SdkProduct optionProduct;

    public int getPackageUserId() { return packageUserId; }

    public void setPackageUserId(int packageUserId) { this.packageUserId = packageUserId; }

    public long getPackageUid() { return packageUid; }

    public void setPackageUid(long packageUid) { this.packageUid = packageUid; }

    public String getOptionName() { return optionName; }

    public void setOptionName(String optionName) { this.optionName = optionName; }

    public int getOrderIndex() { return orderIndex; }

    public void setOrderIndex(int orderIndex) { this.orderIndex = orderIndex; }

    public long getOptionProductUid() { return optionProductUid; }

    public void setOptionProductUid(long optionProductUid) { this.optionProductUid = optionProductUid; }

    public String getCreatedDatetime() { return createdDatetime; }

    public void setCreatedDatetime(String createdDatetime) { this.createdDatetime = createdDatetime; }

    public String getUpdatedDatetime() { return updatedDatetime; }

    public void setUpdatedDatetime(String updatedDatetime) { this.updatedDatetime = updatedDatetime; }

    public SdkProduct getOptionProduct() { return optionProduct; }

    public void setOptionProduct(SdkProduct optionProduct) { this.optionProduct = optionProduct; }
}
