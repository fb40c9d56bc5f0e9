/*
 * Holds one point-exchange rule: the gift it grants, the points and amount it costs, quantity
 * limits, dates and a schedule string. The object only stores these values; it never checks
 * exchangedQuantity against maxQuantity, never evaluates cronExpression and never compares dates,
 * so none of these limits is enforced by the object itself. Setters overwrite one field at a time,
 * so a partly filled rule exists between calls.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A rule for exchanging member points for a gift (CustomerPointExchangeRule table).
 */
public class SyncCustomerPointExchangeRule implements Serializable {
    private int userId;
    private long uid;
    /**
     * A short, so a literal argument needs a cast such as setGiftType((short) 1); the class gives
     * no meaning to its values.
     */
    private short giftType;
    /**
     * giftUserId and giftUid are stored side by side and set separately, and nothing keeps them
     * consistent.
     */
    private int giftUserId;
    private long giftUid;
    private BigDecimal giftQuantity;
    /**
     * Both costs are nullable BigDecimals; compare them with compareTo, since equals treats 100
     * and 100.00 as unequal.
     */
    private BigDecimal amountToExchange;
    private BigDecimal pointToExchange;
    private int maxQuantity;
    /**
     * Each count is a plain int starting at 0; the setter does no bounds check, so a value above
     * maxQuantity or below 0 is kept as given.
     */
    private int exchangedQuantity;
    private int exchangePersonLimit;
    private Date createdDateTime;
    private Date updateDateTime;
    /**
     * A short, like giftType, and accepts any short value.
     */
    private short enable;
    private String description;
    private Date startDate;
    private Date endDate;
    /**
     * Kept as a raw String; the class never parses it, so a malformed expression is stored without
     * error.
     */
    private String cronExpression;
    /**
     * Also a raw String with no parsing or format check here.
     */
    private String excludeDateTime;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public short getGiftType() { return giftType; }

    public void setGiftType(short giftType) { this.giftType = giftType; }

    public int getGiftUserId() { return giftUserId; }

    public void setGiftUserId(int giftUserId) { this.giftUserId = giftUserId; }

    public long getGiftUid() { return giftUid; }

    public void setGiftUid(long giftUid) { this.giftUid = giftUid; }

    public BigDecimal getGiftQuantity() { return giftQuantity; }

    public void setGiftQuantity(BigDecimal giftQuantity) { this.giftQuantity = giftQuantity; }

    public BigDecimal getAmountToExchange() { return amountToExchange; }

    public void setAmountToExchange(BigDecimal amountToExchange) { this.amountToExchange = amountToExchange; }

    public BigDecimal getPointToExchange() { return pointToExchange; }

    public void setPointToExchange(BigDecimal pointToExchange) { this.pointToExchange = pointToExchange; }

    public int getMaxQuantity() { return maxQuantity; }

    public void setMaxQuantity(int maxQuantity) { this.maxQuantity = maxQuantity; }

    public int getExchangedQuantity() { return exchangedQuantity; }

    public void setExchangedQuantity(int exchangedQuantity) { this.exchangedQuantity = exchangedQuantity; }

    public int getExchangePersonLimit() { return exchangePersonLimit; }

    public void setExchangePersonLimit(int exchangePersonLimit) { this.exchangePersonLimit = exchangePersonLimit; }

    public Date getCreatedDateTime() { return createdDateTime; }

    public void setCreatedDateTime(Date createdDateTime) { this.createdDateTime = createdDateTime; }

    public Date getUpdateDateTime() { return updateDateTime; }

    public void setUpdateDateTime(Date updateDateTime) { this.updateDateTime = updateDateTime; }

    public short getEnable() { return enable; }

    public void setEnable(short enable) { this.enable = enable; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public Date getStartDate() { return startDate; }

    public void setStartDate(Date startDate) { this.startDate = startDate; }

    public Date getEndDate() { return endDate; }

    public void setEndDate(Date endDate) { this.endDate = endDate; }

    public String getCronExpression() { return cronExpression; }

    public void setCronExpression(String cronExpression) { this.cronExpression = cronExpression; }

    public String getExcludeDateTime() { return excludeDateTime; }

    public void setExcludeDateTime(String excludeDateTime) { this.excludeDateTime = excludeDateTime; }
}
