/*
 * Holds one cashier's handheld login limit as settable fields, with no check that the scope and
 * radius values agree with each other.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A cashier's handheld-login limit (cashierHandheldDeviceLimit table).
 */
public class SyncCashierHandheldDeviceLimit implements Serializable {
    private int userId;
    private long uid;
    private long cashierUid;
    private int limitLoginScope;
    private int loginScopeRadii;
    /**
     * java.util.Date is mutable and stored by reference, so a caller that later changes the passed
     * Date also changes this field.
     */
    private Date createDatetime;
    private Date sysUpdatetime;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public long getCashierUid() { return cashierUid; }

    public void setCashierUid(long cashierUid) { this.cashierUid = cashierUid; }

    public int getLimitLoginScope() { return limitLoginScope; }

    public void setLimitLoginScope(int limitLoginScope) { this.limitLoginScope = limitLoginScope; }

    /**
     * An int with no unit or range enforced here; any value, including a negative one, is
     * accepted.
     */
    public int getLoginScopeRadii() { return loginScopeRadii; }

    public void setLoginScopeRadii(int loginScopeRadii) { this.loginScopeRadii = loginScopeRadii; }

    public Date getCreateDatetime() { return createDatetime; }

    public void setCreateDatetime(Date createDatetime) { this.createDatetime = createDatetime; }

    public Date getSysUpdatetime() { return sysUpdatetime; }

    public void setSysUpdatetime(Date sysUpdatetime) { this.sysUpdatetime = sysUpdatetime; }
}
