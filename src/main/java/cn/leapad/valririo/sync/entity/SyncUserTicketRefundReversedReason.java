/*
 * Holds one reason text that can be chosen when a refund is reversed, as a mutable bean. Its
 * fields are the content, a long uid key, an int userId and an enable flag.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * A reason offered when a refund is reversed (userticketrefundreversedreason table).
 */
public class SyncUserTicketRefundReversedReason implements Serializable {
    private int userId;
    private long uid;
    /**
     * enable is an int, not a boolean, and this class gives no meaning to its values; it is 0
     * until set.
     */
    private int enable;
    private String content;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getEnable() { return enable; }

    public void setEnable(int enable) { this.enable = enable; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }
}
