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

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getPlanType() { return planType; }

    public void setPlanType(int planType) { this.planType = planType; }

    public List<SyncStockTakingPlanScope> getScopes() { return scopes; }

    public void setScopes(List<SyncStockTakingPlanScope> scopes) { this.scopes = scopes; }
}
