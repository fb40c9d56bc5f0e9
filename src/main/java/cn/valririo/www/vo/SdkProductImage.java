/*
 * Holds one product picture as a mutable bean. The constructor derives productUid from the product
 * passed in, and afterwards the product object and productUid are changed by separate setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product picture of the productimage table; the product is linked by productUid (and by the
 * product object when one is at hand).
 */
public class SdkProductImage implements Serializable {
    private long uid;
    private SdkProduct sdkProduct;
    private long productUid;
    private String productName;
    private String barcode;
    private String path;
    /**
     * isCover and isReview are int flags with no range check.
     */
    private int isCover;
    private int isReview;
    private String createdDatetime;
    private String updatedDatetime;

    public SdkProductImage(long uid, SdkProduct sdkProduct, String productName, String barcode, String path,
                           int isCover, int isReview, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkProduct = sdkProduct;
        // A product with uid 40 gives productUid 40; a null product gives 0, which setProductUid
        // can then overwrite.
        this.productUid = sdkProduct == null ? 0 : sdkProduct.getUid();
        this.productName = productName;
        this.barcode = barcode;
        this.path = path;
        this.isCover = isCover;
        this.isReview = isReview;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public long getUid() { return uid; }

    public SdkProduct getSdkProduct() { return sdkProduct; }

    /**
     * Does not touch productUid, so after pointing the image at another product, call
     * setProductUid too or the two disagree.
     */
    public void setSdkProduct(SdkProduct sdkProduct) { this.sdkProduct = sdkProduct; }

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public String getProductName() { return productName; }

    public String getBarcode() { return barcode; }

    public String getPath() { return path; }

    /**
     * path is the only descriptive field with a setter; name, barcode and dates stay as the
     * constructor set them.
     */
    public void setPath(String path) { this.path = path; }

    public int getIsCover() { return isCover; }

    public int getIsReview() { return isReview; }

    public String getCreatedDatetime() { return createdDatetime; }

    public String getUpdatedDatetime() { return updatedDatetime; }
}
