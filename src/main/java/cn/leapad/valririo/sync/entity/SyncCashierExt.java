/*
 * Holds one cashier's extension values; userId and cashierUid are primitives that read 0 when
 * unset, while the other three are object types that can hold null.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cashier's discount limits and role (cashierExt table); unset values stay null.
 */
public class SyncCashierExt implements Serializable {
    private int userId;
    private long cashierUid;
    private Integer lowestDiscount;
    private Long employeeRoleUid;
    private BigDecimal lowestDiscountPrice;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getCashierUid() { return cashierUid; }

    public void setCashierUid(long cashierUid) { this.cashierUid = cashierUid; }

    /**
     * Returns the boxed value; assigning it to an int while the field is null throws
     * NullPointerException, so check for null first.
     */
    public Integer getLowestDiscount() { return lowestDiscount; }

    public void setLowestDiscount(Integer lowestDiscount) { this.lowestDiscount = lowestDiscount; }

    public Long getEmployeeRoleUid() { return employeeRoleUid; }

    public void setEmployeeRoleUid(Long employeeRoleUid) { this.employeeRoleUid = employeeRoleUid; }

    public BigDecimal getLowestDiscountPrice() { return lowestDiscountPrice; }

    public void setLowestDiscountPrice(BigDecimal lowestDiscountPrice) { this.lowestDiscountPrice = lowestDiscountPrice; }
}
