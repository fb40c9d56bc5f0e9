/*
 * Stores the fields of an unpack request so it can be saved and acted on later: the unpack and
 * rule it belongs to, the item product, the stock it needs, who did it and when. Every field is a
 * plain get/set pair with no checks. Unset longs read 0 and unset objects read null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A request to unpack a case product, kept while offline (caseProductItemForOffline table).
 */
public class SdkCaseProductRequest implements Serializable {
    private long unPackUid;
    private long caseProductItemRuleUId;
    private long caseItemProductUid;
    /**
     * Null until set. Held as a BigDecimal so fractional stock keeps its exact value.
     */
    private BigDecimal atLeastNeedCaseItemProductStock;
    /**
     * Both createTime and operateType are free strings. Nothing here checks their format or
     * allowed values.
     */
    private String createTime;
    private String operateType;
    private long operateUid;

    public long getUnPackUid() { return unPackUid; }

    public void setUnPackUid(long unPackUid) { this.unPackUid = unPackUid; }

    public long getCaseProductItemRuleUId() { return caseProductItemRuleUId; }

    public void setCaseProductItemRuleUId(long caseProductItemRuleUId) { this.caseProductItemRuleUId = caseProductItemRuleUId; }

    public long getCaseItemProductUid() { return caseItemProductUid; }

    public void setCaseItemProductUid(long caseItemProductUid) { this.caseItemProductUid = caseItemProductUid; }

    public BigDecimal getAtLeastNeedCaseItemProductStock() { return atLeastNeedCaseItemProductStock; }

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) { this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock; }

    public String getCreateTime() { return createTime; }

    public void setCreateTime(String createTime) { this.createTime = createTime; }

    public String getOperateType() { return operateType; }

    public void setOperateType(String operateType) { this.operateType = operateType; }

    public long getOperateUid() { return operateUid; }

    public void setOperateUid(long operateUid) { this.operateUid = operateUid; }
}
