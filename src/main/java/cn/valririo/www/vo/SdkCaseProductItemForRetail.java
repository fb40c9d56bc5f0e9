/*
 * Carries one retail case product line as a read-only value: the single constructor sets all nine
 * fields and there are no setters, so a changed line needs a new object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A retail case product line, with the stock of its item when the query brings it.
 */
public class SdkCaseProductItemForRetail implements Serializable {
    private int id;
    private int userId;
    private long uid;
    private long caseProductUid;
    private long caseProductUnitUid;
    private long caseItemProductUid;
    private long caseItemProductUnitUid;
    /**
     * Both BigDecimals are stored as passed, and the constructor accepts null for either, so
     * callers of getStock and getCaseItemProductQuantity must check for null.
     */
    private BigDecimal caseItemProductQuantity;
    private BigDecimal stock;

    /**
     * Four long uids come in a row (case product, case unit, item product, item unit), so passing
     * two of them in the wrong order compiles without warning and stores them under the wrong
     * getters.
     */
    public SdkCaseProductItemForRetail(int id, int userId, long uid, long caseProductUid, long caseProductUnitUid, long caseItemProductUid, long caseItemProductUnitUid, BigDecimal caseItemProductQuantity, BigDecimal stock) {
        this.id = id;
        this.userId = userId;
        this.uid = uid;
        this.caseProductUid = caseProductUid;
        this.caseProductUnitUid = caseProductUnitUid;
        this.caseItemProductUid = caseItemProductUid;
        this.caseItemProductUnitUid = caseItemProductUnitUid;
        this.caseItemProductQuantity = caseItemProductQuantity;
        this.stock = stock;
    }

    public int getId() { return id; }

    public int getUserId() { return userId; }

    public long getUid() { return uid; }

    public long getCaseProductUid() { return caseProductUid; }

    public long getCaseProductUnitUid() { return caseProductUnitUid; }

    public long getCaseItemProductUid() { return caseItemProductUid; }

    public long getCaseItemProductUnitUid() { return caseItemProductUnitUid; }

    public BigDecimal getCaseItemProductQuantity() { return caseItemProductQuantity; }

    public BigDecimal getStock() { return stock; }
}
