/*
 * Serializable bean for a table's unpaid order. It travels to and from the host inside
 * PendingOrderExtend and is stored in the local OrderDataSource copy.
 * HostClient.rebuildOrderExtend deep-copies it through a Gson round-trip. It then sets totalAmount
 * from the lines and, when a member is given, sets customerUid. HostOrderRequest.toSellingData
 * reads peopleCount, remark and totalAmount to build a sale.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A table's pending (unpaid) order as the restaurant host keeps it.
 */
public class PendingOrder implements Serializable {
    /**
     * HostClient.updatePendingOrders matches stored orders by this uid to replace them.
     * PendingOrderItem.pendingOrderUid points back to it.
     */
    private long uid;
    private long tableStatusUid;
    private long customerUid;
    private String remark;
    /**
     * Starts at zero, not null. rebuildOrderExtend overwrites it with the sum of the line
     * subtotals, so lines of 12.00 and 8.50 give 20.50.
     */
    private BigDecimal totalAmount = BigDecimal.ZERO;
    /**
     * No default, so this list is null until it is set.
     */
    private List<ServiceFeeInfo> serviceFeeInfos;
    private int peopleCount;
    /**
     * A guider list as JSON text; HostProductMapper.mapGuiders reads null, empty or "null" as no
     * guiders.
     */
    private String guiders;
    private long rowVersion;
    private long cashierUid;
    private String createdDateTime;
    /**
     * A new order starts as Unpaid.
     */
    private PendingOrderState state = PendingOrderState.Unpaid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<ServiceFeeInfo> getServiceFeeInfos() {
        return serviceFeeInfos;
    }

    public void setServiceFeeInfos(List<ServiceFeeInfo> serviceFeeInfos) {
        this.serviceFeeInfos = serviceFeeInfos;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.rowVersion = rowVersion;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public PendingOrderState getState() {
        return state;
    }

    public void setState(PendingOrderState state) {
        this.state = state;
    }
}
