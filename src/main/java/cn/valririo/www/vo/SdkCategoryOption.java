/*
 * Holds display settings for one category as a mutable bean that carries both the category object
 * and its uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * How a category shows in pickers and the web shop (categoryOption table).
 */
public class SdkCategoryOption implements Serializable {
    /**
     * sdkCategory and categoryUid are set separately: setSdkCategory does not change categoryUid,
     * so a caller that sets one must set the other to keep them matching.
     */
    private SdkCategory sdkCategory;
    private long categoryUid;
    /**
     * Stays null until setDiscount is called; no range is checked here.
     */
    private BigDecimal discount;
    private String eShopDisplayName;
    private boolean hideFromClient;
    private boolean hideFromEShop;
    /**
     * This order is a field of its own, separate from the categoryOrder of the wrapped
     * SdkCategory; changing one does not change the other.
     */
    private int categoryOrder;
    /**
     * The name a picker row shows, with the path of parents the search left out.
     */
    private String showName;

    public SdkCategory getSdkCategory() { return sdkCategory; }

    public void setSdkCategory(SdkCategory sdkCategory) { this.sdkCategory = sdkCategory; }

    public long getCategoryUid() { return categoryUid; }

    public void setCategoryUid(long categoryUid) { this.categoryUid = categoryUid; }

    public BigDecimal getDiscount() { return discount; }

    public void setDiscount(BigDecimal discount) { this.discount = discount; }

    public String geteShopDisplayName() { return eShopDisplayName; }

    public void seteShopDisplayName(String eShopDisplayName) { this.eShopDisplayName = eShopDisplayName; }

    public boolean getHideFromClient() { return hideFromClient; }

    public void setHideFromClient(boolean hideFromClient) { this.hideFromClient = hideFromClient; }

    public boolean getHideFromEShop() { return hideFromEShop; }

    public void setHideFromEShop(boolean hideFromEShop) { this.hideFromEShop = hideFromEShop; }

    public int getCategoryOrder() { return categoryOrder; }

    public void setCategoryOrder(int categoryOrder) { this.categoryOrder = categoryOrder; }

    public String getShowName() { return showName; }

    public void setShowName(String showName) { this.showName = showName; }
}
