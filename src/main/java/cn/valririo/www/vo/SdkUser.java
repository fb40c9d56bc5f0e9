package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The account user the app works for.
 */
public class SdkUser implements Serializable {
    private int userId;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }
}
