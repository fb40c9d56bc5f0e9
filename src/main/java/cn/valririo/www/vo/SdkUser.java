package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The account user the app works for.
 */
public class SdkUser implements Serializable {
    private int userId;
    private String company;

    public String getCompany() { return company; }

    public void setCompany(String company) { this.company = company; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }
}
