/*
 * Holds one nutrient of one product as a plain bean: row id and uid, owner userId, the product and
 * nutrient uids, two quantities, and the nutrient's name and unit name.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A nutrient of a product, scaled to the portion asked for.
 */
public class SdkProductNutrient implements Serializable {
    /**
     * An int id next to a long uid. Nothing here relates the two.
     */
    private int id;
    private long uid;
    private int userId;
    private long productUid;
    private long nutrientUid;
    /**
     * No scaling happens in this class. quantity and standardQuantity are stored exactly as given,
     * so any scaling to a portion is done by whoever sets them. Both are null until set.
     */
    private BigDecimal quantity;
    private BigDecimal standardQuantity;
    private String nutrientName;
    private String nutrientUnitName;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public long getNutrientUid() { return nutrientUid; }

    public void setNutrientUid(long nutrientUid) { this.nutrientUid = nutrientUid; }

    public BigDecimal getQuantity() { return quantity; }

    public void setQuantity(BigDecimal quantity) { this.quantity = quantity; }

    public BigDecimal getStandardQuantity() { return standardQuantity; }

    public void setStandardQuantity(BigDecimal standardQuantity) { this.standardQuantity = standardQuantity; }

    public String getNutrientName() { return nutrientName; }

    public void setNutrientName(String nutrientName) { this.nutrientName = nutrientName; }

    public String getNutrientUnitName() { return nutrientUnitName; }

    public void setNutrientUnitName(String nutrientUnitName) { this.nutrientUnitName = nutrientUnitName; }
}
