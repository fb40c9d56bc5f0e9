/*
 * Links a case product item to a substitute product, unit and quantity; sortValue is stored as an
 * int that the class never uses to order anything itself.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A substitute product for a case product item (caseproductitemext table).
 */
public class SyncCaseProductItemExt implements Serializable {
    private long uid;
    private long caseProductItemUid;
    private long substituteProductUid;
    private long substituteProductUnitUid;
    /**
     * Null until set; BigDecimal.equals treats 2 and 2.0 as different, so quantity checks should
     * use compareTo.
     */
    private BigDecimal substituteProductQuantity;
    /**
     * Defaults to 0, so items whose sort value was never set all share the same value.
     */
    private int sortValue;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public long getCaseProductItemUid() { return caseProductItemUid; }

    public void setCaseProductItemUid(long caseProductItemUid) { this.caseProductItemUid = caseProductItemUid; }

    public long getSubstituteProductUid() { return substituteProductUid; }

    public void setSubstituteProductUid(long substituteProductUid) { this.substituteProductUid = substituteProductUid; }

    public long getSubstituteProductUnitUid() { return substituteProductUnitUid; }

    public void setSubstituteProductUnitUid(long substituteProductUnitUid) { this.substituteProductUnitUid = substituteProductUnitUid; }

    public BigDecimal getSubstituteProductQuantity() { return substituteProductQuantity; }

    public void setSubstituteProductQuantity(BigDecimal substituteProductQuantity) { this.substituteProductQuantity = substituteProductQuantity; }

    public int getSortValue() { return sortValue; }

    public void setSortValue(int sortValue) { this.sortValue = sortValue; }
}
