/*
 * Holds one catalogue product with its category, supplier and pictures. The long constructor fills
 * the core fields and derives categoryUid from the category. attribute5 to attribute10,
 * isCaseProduct, baseUnitName and combProductUid are filled later through setters, and stock is
 * the only constructor field that can be changed afterwards. The cover picture is not stored;
 * getCover fetches it through ProductImageDao on every call.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;

/**
 * A product of the catalogue (product table), with its category, supplier and pictures.
 */
public class SdkProduct implements Serializable {
    private long uid;
    private SdkCategory sdkCategory;
    private SdkSupplier sdkSupplier;
    /**
     * The image list is kept as the reference passed in and may be null; getCover does not read
     * it.
     */
    private List<SdkProductImage> sdkProductImages;
    private String name;
    private String barcode;
    /**
     * Prices are stored as passed with no check between them, so buyPrice may exceed sellPrice and
     * any of them may be null.
     */
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal stock;
    /**
     * maxStock and minStock are only data; setStock does not compare the new stock against them.
     */
    private BigDecimal maxStock;
    private BigDecimal minStock;
    private String pinyin;
    private BigDecimal sellPrice2;
    private BigDecimal customerPrice;
    /**
     * productionDate is an unparsed string and shelfLife a plain int, so no expiry is worked out
     * in this class.
     */
    private String productionDate;
    private int shelfLife;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String attribute10;
    /**
     * These flags are held as ints rather than booleans; nothing here limits them to 0 or 1.
     */
    private int isPoint;
    private int isCustomerDiscount;
    private int isGift;
    private String description;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * Kept next to sdkCategory so the uid is at hand without the object; setCategoryUid changes it
     * alone and leaves sdkCategory as it was.
     */
    private long categoryUid;
    private int isCaseProduct;
    /**
     * The constructor does not set this field, timeAttribute or currentProduct, and the class has
     * no setter for them, so a constructed product reports null, null and false.
     */
    private SyncProductCommonAttribute productCommonAttribute;
    private String baseUnitName;
    /**
     * A product sold by time (a time attribute) charges at least its atLeastAmount. A current product
     * has a price that changes, read again from the table when shown.
     */
    private TimeAttribute timeAttribute;
    private boolean currentProduct;
    /**
     * For a scale-barcode (PLU) product: the uid of the product it is weighed out of.
     */
    private Long combProductUid;

    /**
     * Takes 27 arguments in a fixed positional order with runs of same-typed Strings and
     * BigDecimals, so a swapped pair such as buyPrice and sellPrice compiles and is stored
     * silently.
     */
    public SdkProduct(long uid, SdkCategory sdkCategory, SdkSupplier sdkSupplier, List<SdkProductImage> sdkProductImages,
                      String name, String barcode, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal stock,
                      BigDecimal maxStock, BigDecimal minStock, String pinyin, BigDecimal sellPrice2,
                      BigDecimal customerPrice, String productionDate, int shelfLife, String attribute1,
                      String attribute2, String attribute3, String attribute4, int isPoint, int isCustomerDiscount,
                      int isGift, String description, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCategory = sdkCategory;
        this.sdkSupplier = sdkSupplier;
        this.sdkProductImages = sdkProductImages;
        this.name = name;
        this.barcode = barcode;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.stock = stock;
        this.maxStock = maxStock;
        this.minStock = minStock;
        this.pinyin = pinyin;
        this.sellPrice2 = sellPrice2;
        this.customerPrice = customerPrice;
        this.productionDate = productionDate;
        this.shelfLife = shelfLife;
        this.attribute1 = attribute1;
        this.attribute2 = attribute2;
        this.attribute3 = attribute3;
        this.attribute4 = attribute4;
        this.isPoint = isPoint;
        this.isCustomerDiscount = isCustomerDiscount;
        this.isGift = isGift;
        this.description = description;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
        // Derives the uid from the category: a category with uid 12 gives categoryUid 12, and a
        // null category gives 0.
        this.categoryUid = sdkCategory == null ? 0 : sdkCategory.getUid();
    }

    public long getUid() { return uid; }

    public SdkCategory getSdkCategory() { return sdkCategory; }

    public SdkSupplier getSdkSupplier() { return sdkSupplier; }

    public List<SdkProductImage> getSdkProductImages() { return sdkProductImages; }

    public String getName() { return name; }

    public String getBarcode() { return barcode; }

    public BigDecimal getBuyPrice() { return buyPrice; }

    public BigDecimal getSellPrice() { return sellPrice; }

    public BigDecimal getStock() { return stock; }

    /**
     * This is the only setter for a field the constructor fills, so stock can be updated in place
     * while prices, name and barcode stay fixed.
     */
    public void setStock(BigDecimal stock) { this.stock = stock; }

    public BigDecimal getMaxStock() { return maxStock; }

    public BigDecimal getMinStock() { return minStock; }

    public String getPinyin() { return pinyin; }

    public BigDecimal getSellPrice2() { return sellPrice2; }

    public BigDecimal getCustomerPrice() { return customerPrice; }

    public String getProductionDate() { return productionDate; }

    public int getShelfLife() { return shelfLife; }

    public String getAttribute1() { return attribute1; }

    public String getAttribute2() { return attribute2; }

    public String getAttribute3() { return attribute3; }

    public String getAttribute4() { return attribute4; }

    public String getAttribute5() { return attribute5; }

    public void setAttribute5(String attribute5) { this.attribute5 = attribute5; }

    public String getAttribute6() { return attribute6; }

    public void setAttribute6(String attribute6) { this.attribute6 = attribute6; }

    public String getAttribute7() { return attribute7; }

    public void setAttribute7(String attribute7) { this.attribute7 = attribute7; }

    public String getAttribute8() { return attribute8; }

    public void setAttribute8(String attribute8) { this.attribute8 = attribute8; }

    public String getAttribute9() { return attribute9; }

    public void setAttribute9(String attribute9) { this.attribute9 = attribute9; }

    public String getAttribute10() { return attribute10; }

    public void setAttribute10(String attribute10) { this.attribute10 = attribute10; }

    public int getIsPoint() { return isPoint; }

    public int getIsCustomerDiscount() { return isCustomerDiscount; }

    public int getIsGift() { return isGift; }

    public String getDescription() { return description; }

    public int getEnable() { return enable; }

    public String getCreatedDatetime() { return createdDatetime; }

    public String getUpdatedDatetime() { return updatedDatetime; }

    public long getCategoryUid() { return categoryUid; }

    public void setCategoryUid(long categoryUid) { this.categoryUid = categoryUid; }

    public int getIsCaseProduct() { return isCaseProduct; }

    public void setIsCaseProduct(int isCaseProduct) { this.isCaseProduct = isCaseProduct; }

    public SyncProductCommonAttribute getProductCommonAttribute() { return productCommonAttribute; }

    public String getBaseUnitName() { return baseUnitName; }

    public void setBaseUnitName(String baseUnitName) { this.baseUnitName = baseUnitName; }

    public Long getCombProductUid() { return combProductUid; }

    public void setCombProductUid(Long combProductUid) { this.combProductUid = combProductUid; }

    public TimeAttribute getTimeAttribute() { return timeAttribute; }

    /**
     * A product counts as sold by time exactly when timeAttribute is non-null; there is no
     * separate flag.
     */
    public boolean isTimeProduct() { return timeAttribute != null; }

    public boolean isCurrentProduct() { return currentProduct; }

    /** The product's cover picture, null when it has none. */
    public SdkProductImage getCover() { return cn.valririo.www.database.ProductImageDao.getInstance().getCoverImage(this); }

    /**
     * Nested holder for the minimum charge of a time product; atLeastAmount has no setter, so an
     * instance made with new keeps it null.
     */
    public static class TimeAttribute implements Serializable {
        private BigDecimal atLeastAmount;

        public BigDecimal getAtLeastAmount() { return atLeastAmount; }
    }
}
