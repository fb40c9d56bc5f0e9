/*
 * Carries one table's sitting as Serializable fields whose setters store what they are given
 * without checks. A sitting links to its table by tableUid and to its order by pendingOrderUid. It
 * can hold the sittings grouped with it in groupTableStatuses, a list of the same type, so a group
 * forms a tree of objects. additionalInfo stays raw text here, and the nested class gives that
 * text a typed shape.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.util.List;

/**
 * One table's sitting as the restaurant host keeps it: state, people, the pending order it holds and its row version.
 */
public class TableStatus implements Serializable {
    private long uid;
    private long tableUid;
    /**
     * Starts as Normal, so a new sitting with no state set reads as the plain state rather than
     * null.
     */
    private TableInStatus status = TableInStatus.Normal;
    private int peopleCount;
    private String sysDateTime;
    private String remark;
    /**
     * As a primitive long, this field cannot be null, so an unset link reads as 0.
     */
    private long pendingOrderUid;
    /**
     * Only stored and returned here; no method in this class bumps or compares it.
     */
    private long rowVersion;
    private String markNo;
    private long customerUid;
    private String createdDateTime;
    private long cashierUid;
    private LianTaiConfig lianTaiConfig;
    /**
     * Holds full TableStatus objects, so serializing a sitting also serializes every grouped
     * sitting in the list. The getter returns the list itself, not a copy, so changes made through
     * it reach this object. The list is null until it is set.
     */
    private List<TableStatus> groupTableStatuses;
    private long groupUid;
    /**
     * Kept as raw text; this class never converts it to or from TableStatusAdditionalInfo.
     */
    private String additionalInfo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public TableInStatus getStatus() {
        return status;
    }

    public void setStatus(TableInStatus status) {
        this.status = status;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getSysDateTime() {
        return sysDateTime;
    }

    public void setSysDateTime(String sysDateTime) {
        this.sysDateTime = sysDateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.rowVersion = rowVersion;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public LianTaiConfig getLianTaiConfig() {
        return lianTaiConfig;
    }

    public void setLianTaiConfig(LianTaiConfig lianTaiConfig) {
        this.lianTaiConfig = lianTaiConfig;
    }

    public List<TableStatus> getGroupTableStatuses() {
        return groupTableStatuses;
    }

    public void setGroupTableStatuses(List<TableStatus> groupTableStatuses) {
        this.groupTableStatuses = groupTableStatuses;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /** The JSON kept in additionalInfo. */
    public static class TableStatusAdditionalInfo {
        /**
         * An object whose flag is never set reads as false. Unlike the outer class, this nested
         * class is not Serializable.
         */
        private boolean printPreOrderTicket;

        public boolean isPrintPreOrderTicket() {
            return printPreOrderTicket;
        }

        public void setPrintPreOrderTicket(boolean printPreOrderTicket) {
            this.printPreOrderTicket = printPreOrderTicket;
        }
    }
}
