/*
 * Stores one service-fee rule as a mutable bean. A rule has a fee given as a type code with a
 * value, a time-based part with its own type and value, and a cap. It also has a free condition,
 * the weekdays and time window in which it applies, and a status code. The class only holds these
 * values; nothing in it checks, parses or applies them.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A service-fee rule (userservicefeeconfig table).
 */
public class SyncUserServiceFeeConfig implements Serializable {
    /**
     * The rule carries three keys: an int id, a long uid and an int userId.
     */
    private int id;
    private long uid;
    private int userId;
    private String name;
    /**
     * feeType and feeTimeType are bare int codes that this class does not interpret, so read
     * feeValue and feeTimeValue together with them.
     */
    private int feeType;
    private BigDecimal feeValue;
    private int feeTimeType;
    private BigDecimal feeTimeValue;
    /**
     * The BigDecimal fields stay null until they are set, while the int fields default to 0.
     */
    private BigDecimal maxFeeValue;
    private String freeCondition;
    /**
     * The weekdays and the begin and end times are strings as stored; no format is enforced here.
     */
    private String effectiveWeekDays;
    private String effectiveBeginTime;
    /**
     * The field and its getter and setter share the spelling EndTIme, so any mapping by name to
     * this value uses that exact spelling.
     */
    private String effectiveEndTIme;
    private int status;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getFeeType() { return feeType; }

    public void setFeeType(int feeType) { this.feeType = feeType; }

    public BigDecimal getFeeValue() { return feeValue; }

    public void setFeeValue(BigDecimal feeValue) { this.feeValue = feeValue; }

    public int getFeeTimeType() { return feeTimeType; }

    public void setFeeTimeType(int feeTimeType) { this.feeTimeType = feeTimeType; }

    public BigDecimal getFeeTimeValue() { return feeTimeValue; }

    public void setFeeTimeValue(BigDecimal feeTimeValue) { this.feeTimeValue = feeTimeValue; }

    public BigDecimal getMaxFeeValue() { return maxFeeValue; }

    public void setMaxFeeValue(BigDecimal maxFeeValue) { this.maxFeeValue = maxFeeValue; }

    public String getFreeCondition() { return freeCondition; }

    public void setFreeCondition(String freeCondition) { this.freeCondition = freeCondition; }

    public String getEffectiveWeekDays() { return effectiveWeekDays; }

    public void setEffectiveWeekDays(String effectiveWeekDays) { this.effectiveWeekDays = effectiveWeekDays; }

    public String getEffectiveBeginTime() { return effectiveBeginTime; }

    public void setEffectiveBeginTime(String effectiveBeginTime) { this.effectiveBeginTime = effectiveBeginTime; }

    public String getEffectiveEndTIme() { return effectiveEndTIme; }

    public void setEffectiveEndTIme(String effectiveEndTIme) { this.effectiveEndTIme = effectiveEndTIme; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }
}
