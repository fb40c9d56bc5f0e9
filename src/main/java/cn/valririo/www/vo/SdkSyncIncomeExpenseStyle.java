/*
 * Record of one income or expense kind as synced. All five values are set once by the constructor
 * and are only read back through the getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A kind of cash income or expense (cashIncomeExpenseStyle table).
 */
public class SdkSyncIncomeExpenseStyle implements Serializable {
    private int userId;
    private long uid;
    private int enable;
    private String datetime;
    private String content;

    /**
     * Stores the arguments as given, with no checks. enable and datetime stay raw as an int and a
     * string.
     */
    public SdkSyncIncomeExpenseStyle(int userId, long uid, int enable, String datetime, String content) {
        this.userId = userId;
        this.uid = uid;
        this.enable = enable;
        this.datetime = datetime;
        this.content = content;
    }

    public int getUserId() { return userId; }

    public long getUid() { return uid; }

    public int getEnable() { return enable; }

    public String getDatetime() { return datetime; }

    public String getContent() { return content; }
}
