/*
 * Holds one stock-taking plan as a mutable bean: its uid, name and type, the cashier who made it,
 * its create and end times, and the list of scope entries whose keys point at categories or brands
 * depending on planType. Each scope is also a Serializable bean, so the plan and its scopes can be
 * serialized together.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A stock-taking plan: its type tells whether its scopes are categories or brands.
 */
public class SyncStockTakingPlan implements Serializable {
    private long uid;
    private int planType;
    private List<SyncStockTakingPlanScope> scopes;
    private String planName;
    /**
     * Boxed, unlike uid, so a plan with no recorded creator holds null here.
     */
    private Long createCashierUid;
    /**
     * Both times are kept as strings as they are received; nothing here parses them or checks
     * their format.
     */
    private String createTime;
    private String endTime;

    public String getPlanName() { return planName; }

    public void setPlanName(String planName) { this.planName = planName; }

    public Long getCreateCashierUid() { return createCashierUid; }

    public void setCreateCashierUid(Long createCashierUid) { this.createCashierUid = createCashierUid; }

    public String getCreateTime() { return createTime; }

    public void setCreateTime(String createTime) { this.createTime = createTime; }

    public String getEndTime() { return endTime; }

    public void setEndTime(String endTime) { this.endTime = endTime; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getPlanType() { return planType; }

    public void setPlanType(int planType) { this.planType = planType; }

    public List<SyncStockTakingPlanScope> getScopes() { return scopes; }

    public void setScopes(List<SyncStockTakingPlanScope> scopes) { this.scopes = scopes; }
}
