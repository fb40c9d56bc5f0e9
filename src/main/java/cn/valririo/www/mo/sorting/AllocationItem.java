/*
 * Records one allocation as a plain Serializable bean. It holds the order source type and keys
 * that locate the order and its item, the quantity allocated in a main unit and in an auxiliary
 * unit, an allocation number and a creation time. Every field is a get/set pair with no checks.
 * Unset longs read 0 and unset objects read null.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One recorded allocation of an order item (needAllocationOrderItemLog table).
 */
public class AllocationItem implements Serializable {
    private long uid;
    private String orderSourceType;
    /**
     * orderSourceKey and orderItemSourceKey are separate strings. Nothing here checks that the
     * item key belongs to the order key.
     */
    private String orderSourceKey;
    private String orderItemSourceKey;
    /**
     * Each quantity travels with its own unit uid, and the main and auxiliary pairs are set apart.
     * Nothing here converts between the two units or checks one pair against the other.
     */
    private long allocationAuxiliaryProductUnitUid;
    private BigDecimal allocationAuxiliaryQuantity;
    private long allocationProductUnitUid;
    private BigDecimal allocationQuantity;
    private String allocationNumber;
    /**
     * A java.util.Date, which is mutable. The getter returns the stored object itself, so a caller
     * that changes it changes this record.
     */
    private Date createdDateTime;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public String getOrderSourceType() { return orderSourceType; }

    public void setOrderSourceType(String orderSourceType) { this.orderSourceType = orderSourceType; }

    public String getOrderSourceKey() { return orderSourceKey; }

    public void setOrderSourceKey(String orderSourceKey) { this.orderSourceKey = orderSourceKey; }

    public String getOrderItemSourceKey() { return orderItemSourceKey; }

    public void setOrderItemSourceKey(String orderItemSourceKey) { this.orderItemSourceKey = orderItemSourceKey; }

    public long getAllocationAuxiliaryProductUnitUid() { return allocationAuxiliaryProductUnitUid; }

    public void setAllocationAuxiliaryProductUnitUid(long allocationAuxiliaryProductUnitUid) { this.allocationAuxiliaryProductUnitUid = allocationAuxiliaryProductUnitUid; }

    public BigDecimal getAllocationAuxiliaryQuantity() { return allocationAuxiliaryQuantity; }

    public void setAllocationAuxiliaryQuantity(BigDecimal allocationAuxiliaryQuantity) { this.allocationAuxiliaryQuantity = allocationAuxiliaryQuantity; }

    public long getAllocationProductUnitUid() { return allocationProductUnitUid; }

    public void setAllocationProductUnitUid(long allocationProductUnitUid) { this.allocationProductUnitUid = allocationProductUnitUid; }

    public BigDecimal getAllocationQuantity() { return allocationQuantity; }

    public void setAllocationQuantity(BigDecimal allocationQuantity) { this.allocationQuantity = allocationQuantity; }

    public String getAllocationNumber() { return allocationNumber; }

    public void setAllocationNumber(String allocationNumber) { this.allocationNumber = allocationNumber; }

    public Date getCreatedDateTime() { return createdDateTime; }

    public void setCreatedDateTime(Date createdDateTime) { this.createdDateTime = createdDateTime; }
}
