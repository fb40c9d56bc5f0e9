package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A cashier of the local cashier table, with the ids of the permissions granted to it.
 */
public class SdkCashier implements Serializable {
    private int authFrontend;
    private long uid;
    private String name;
    private String jobNumber;
    private String password;
    private List<Long> auths = new ArrayList<>();
    /**
     * 1: the cashier may only sell the categories of the cashierproductauth table.
     */
    private Integer limitProductAuth;
    /**
     * The lowest discount (percentage) and the largest discount amount the cashier may give
     * without another cashier's approval; null: no limit.
     */
    private Integer lowestDiscount;
    private BigDecimal lowestPrice;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<Long> getAuths() {
        return auths;
    }

    /** 1 when the cashier may take payments at the front desk. */
    public int getAuthFrontend() {
        return authFrontend;
    }

    public void setAuthFrontend(int authFrontend) {
        this.authFrontend = authFrontend;
    }

    public boolean hasAuth(long authUid) {
        return auths.contains(authUid);
    }

    public Integer getLimitProductAuth() {
        return limitProductAuth;
    }

    public void setLimitProductAuth(Integer limitProductAuth) {
        this.limitProductAuth = limitProductAuth;
    }

    public Integer getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(Integer lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(BigDecimal lowestPrice) {
        this.lowestPrice = lowestPrice;
    }
}
