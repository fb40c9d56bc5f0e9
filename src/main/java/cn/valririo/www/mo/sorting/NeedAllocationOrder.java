/*
 * Holds one allocation order and its item list as plain fields, each with a getter that returns it
 * and a setter that stores it unchecked. Nothing is computed or validated here, so every value is
 * whatever a setter or a deserializer last put in. It is Serializable, so writing an order out
 * also writes its items list and each item in it.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.util.List;

/**
 * An order to allocate (distribute) to a store, with its items (needAllocationOrder table).
 */
public class NeedAllocationOrder implements Serializable {
    /**
     * Each item has its own orderSourceType and orderSourceKey fields; nothing here copies the
     * order's pair onto its items or keeps the two equal.
     */
    private String orderSourceType;
    private String orderSourceKey;
    private String orderNumber;
    /**
     * Kept as text and never parsed, so its format is whatever the code that fills it uses.
     */
    private String createdDatetime;
    private String customerName;
    private String customerNumber;
    private String customerTel;
    private String remark;
    /**
     * Boxed Integer, so it reads null until set, unlike the primitive long fields below, which
     * read 0 when never set.
     */
    private Integer deliveryRouteId;
    private Integer deliveryRouteStoreSortNumber;
    private Integer status;
    /**
     * A primitive long: an order never given a plan uid reads 0, which cannot be told apart from a
     * real 0.
     */
    private long originalAllocationPlanUid;
    private long targetStoreId;
    /**
     * An Integer, while orderSourceType is a String; the two are separate fields and neither is
     * derived from the other.
     */
    private Integer allocationPlanOrderSourceType;
    /**
     * Like createdDatetime, both specified times are unparsed strings.
     */
    private String specifiedArriveTime;
    private String specifiedDeliveryTime;
    private Integer businessType;
    /**
     * Null until setItems is called; getItems hands back this same list rather than a copy, so a
     * caller adding or removing items changes the order itself.
     */
    private List<NeedAllocationOrderItem> items;

    public String getOrderSourceType() { return orderSourceType; }

    public void setOrderSourceType(String orderSourceType) { this.orderSourceType = orderSourceType; }

    public String getOrderSourceKey() { return orderSourceKey; }

    public void setOrderSourceKey(String orderSourceKey) { this.orderSourceKey = orderSourceKey; }

    public String getOrderNumber() { return orderNumber; }

    public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }

    public String getCreatedDatetime() { return createdDatetime; }

    public void setCreatedDatetime(String createdDatetime) { this.createdDatetime = createdDatetime; }

    public String getCustomerName() { return customerName; }

    public void setCustomerName(String customerName) { this.customerName = customerName; }

    public String getCustomerNumber() { return customerNumber; }

    public void setCustomerNumber(String customerNumber) { this.customerNumber = customerNumber; }

    public String getCustomerTel() { return customerTel; }

    public void setCustomerTel(String customerTel) { this.customerTel = customerTel; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    public Integer getDeliveryRouteId() { return deliveryRouteId; }

    public void setDeliveryRouteId(Integer deliveryRouteId) { this.deliveryRouteId = deliveryRouteId; }

    public Integer getDeliveryRouteStoreSortNumber() { return deliveryRouteStoreSortNumber; }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) { this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber; }

    public Integer getStatus() { return status; }

    public void setStatus(Integer status) { this.status = status; }

    public long getOriginalAllocationPlanUid() { return originalAllocationPlanUid; }

    public void setOriginalAllocationPlanUid(long originalAllocationPlanUid) { this.originalAllocationPlanUid = originalAllocationPlanUid; }

    public long getTargetStoreId() { return targetStoreId; }

    public void setTargetStoreId(long targetStoreId) { this.targetStoreId = targetStoreId; }

    public Integer getAllocationPlanOrderSourceType() { return allocationPlanOrderSourceType; }

    public void setAllocationPlanOrderSourceType(Integer allocationPlanOrderSourceType) { this.allocationPlanOrderSourceType = allocationPlanOrderSourceType; }

    public String getSpecifiedArriveTime() { return specifiedArriveTime; }

    public void setSpecifiedArriveTime(String specifiedArriveTime) { this.specifiedArriveTime = specifiedArriveTime; }

    public String getSpecifiedDeliveryTime() { return specifiedDeliveryTime; }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) { this.specifiedDeliveryTime = specifiedDeliveryTime; }

    public Integer getBusinessType() { return businessType; }

    public void setBusinessType(Integer businessType) { this.businessType = businessType; }

    public List<NeedAllocationOrderItem> getItems() { return items; }

    public void setItems(List<NeedAllocationOrderItem> items) { this.items = items; }
}
