/*
 * Records a category uid, its last count time as a string and an int state, each set and read
 * through plain accessors. state reads 0 and datetime reads null until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * When a category was last counted, and the count's state (checkHistory table).
 */
public class SdkProductCheckHistory implements Serializable {
    private long categoryUid;
    private String datetime;
    private int state;

    public long getCategoryUid() { return categoryUid; }

    public void setCategoryUid(long categoryUid) { this.categoryUid = categoryUid; }

    public String getDatetime() { return datetime; }

    public void setDatetime(String datetime) { this.datetime = datetime; }

    public int getState() { return state; }

    public void setState(int state) { this.state = state; }
}
