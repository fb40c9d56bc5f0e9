package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The account user the app works for.
 */
public class SdkUser implements Serializable {
    private int userId;
    /** The shop's line of business and its company name. */
    private String industry = "";
    private String company;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public String getIndustry() { return industry; }

    public void setIndustry(String industry) { this.industry = industry; }

    public String getCompany() { return company; }
}
