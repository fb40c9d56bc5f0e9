/*
 * Holds one link between a case product and one of its item products as a mutable bean: every
 * field is written by its setter and read back unchanged, with no checks between fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An item of a case (bundle) product (caseproductitem table).
 */
public class SdkCaseProductItem implements Serializable {
    private long uid;
    /**
     * The case product and its item product are kept as bare uids; nothing here loads or checks
     * the products they name.
     */
    private long caseProductUid;
    private long caseItemProductUid;
    /**
     * Unlike the long and int fields, which start at 0, the quantity stays null until
     * setCaseItemProductQuantity is called, so readers must handle null.
     */
    private BigDecimal caseItemProductQuantity;
    private long caseItemProductUnitUid;
    private long caseProductUnitUid;
    /**
     * Plain int codes with no range check here; an item whose setters were never called keeps 0 in
     * both.
     */
    private int diningMode;
    private int ingredientType;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public long getCaseProductUid() { return caseProductUid; }

    public void setCaseProductUid(long caseProductUid) { this.caseProductUid = caseProductUid; }

    public long getCaseItemProductUid() { return caseItemProductUid; }

    public void setCaseItemProductUid(long caseItemProductUid) { this.caseItemProductUid = caseItemProductUid; }

    public BigDecimal getCaseItemProductQuantity() { return caseItemProductQuantity; }

    public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) { this.caseItemProductQuantity = caseItemProductQuantity; }

    public long getCaseItemProductUnitUid() { return caseItemProductUnitUid; }

    public void setCaseItemProductUnitUid(long caseItemProductUnitUid) { this.caseItemProductUnitUid = caseItemProductUnitUid; }

    public long getCaseProductUnitUid() { return caseProductUnitUid; }

    public void setCaseProductUnitUid(long caseProductUnitUid) { this.caseProductUnitUid = caseProductUnitUid; }

    public int getDiningMode() { return diningMode; }

    public void setDiningMode(int diningMode) { this.diningMode = diningMode; }

    public int getIngredientType() { return ingredientType; }

    public void setIngredientType(int ingredientType) { this.ingredientType = ingredientType; }
}
