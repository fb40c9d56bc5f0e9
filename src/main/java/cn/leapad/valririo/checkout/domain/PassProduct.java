/*
 * Holds one pass product's settings as mutable fields that are read and written only through
 * paired getters and setters, with no validation, defaults or derived values, so the class itself
 * enforces no rule on what the fields contain.
 */
package cn.leapad.valririo.checkout.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * A pass (times card) product (passproduct table), named for display.
 */
public class PassProduct implements Serializable {
    /**
     * Primitive long, so an instance whose setter was never called reads 0 rather than null, and
     * an unset value cannot be told apart from a stored zero.
     */
    private long uid;
    private String description;
    /**
     * Stores a product uid by value; nothing ties it to productName, so the two are set
     * independently and can disagree.
     */
    private long productUid;
    /**
     * A plain int count; setTimes accepts any value, including zero or a negative number.
     */
    private int times;
    /**
     * Null until set. BigDecimal.equals compares scale, so a price of 10.0 does not equal 10.00;
     * compareTo returns 0 for that pair and is the safe comparison.
     */
    private BigDecimal price;
    /**
     * An int flag rather than a boolean; the class gives no meaning to its values and accepts any
     * int.
     */
    private int enable;
    private long promotionRuleUid;
    private int usageLimitType;
    private int usageLimitTimes;
    private int timeLimitType;
    /**
     * Timestamp keeps nanoseconds beyond what Date holds, and Timestamp.equals returns false for a
     * plain Date argument even at the same instant, so compare through getTime when mixing the
     * two.
     */
    private Timestamp limitBeginDateTime;
    /**
     * The setters store the caller's Timestamp reference directly, so a later setTime on that
     * object also changes what this getter returns.
     */
    private Timestamp limitEndDateTime;
    private int durationInDays;
    private int commissionType;
    private BigDecimal commissionValue;
    private int showInEshop;
    private int showInRshop;
    private int timeLimitable;
    private int passProductType;
    /**
     * With no serialVersionUID declared, Java derives one from the class shape, so adding,
     * removing or retyping a field makes earlier serialized instances fail with
     * InvalidClassException.
     */
    private String productName;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public int getTimes() { return times; }

    public void setTimes(int times) { this.times = times; }

    public BigDecimal getPrice() { return price; }

    public void setPrice(BigDecimal price) { this.price = price; }

    public int getEnable() { return enable; }

    public void setEnable(int enable) { this.enable = enable; }

    public long getPromotionRuleUid() { return promotionRuleUid; }

    public void setPromotionRuleUid(long promotionRuleUid) { this.promotionRuleUid = promotionRuleUid; }

    public int getUsageLimitType() { return usageLimitType; }

    public void setUsageLimitType(int usageLimitType) { this.usageLimitType = usageLimitType; }

    public int getUsageLimitTimes() { return usageLimitTimes; }

    public void setUsageLimitTimes(int usageLimitTimes) { this.usageLimitTimes = usageLimitTimes; }

    public int getTimeLimitType() { return timeLimitType; }

    public void setTimeLimitType(int timeLimitType) { this.timeLimitType = timeLimitType; }

    public Timestamp getLimitBeginDateTime() { return limitBeginDateTime; }

    public void setLimitBeginDateTime(Timestamp limitBeginDateTime) { this.limitBeginDateTime = limitBeginDateTime; }

    public Timestamp getLimitEndDateTime() { return limitEndDateTime; }

    public void setLimitEndDateTime(Timestamp limitEndDateTime) { this.limitEndDateTime = limitEndDateTime; }

    public int getDurationInDays() { return durationInDays; }

    public void setDurationInDays(int durationInDays) { this.durationInDays = durationInDays; }

    public int getCommissionType() { return commissionType; }

    public void setCommissionType(int commissionType) { this.commissionType = commissionType; }

    public BigDecimal getCommissionValue() { return commissionValue; }

    public void setCommissionValue(BigDecimal commissionValue) { this.commissionValue = commissionValue; }

    public int getShowInEshop() { return showInEshop; }

    public void setShowInEshop(int showInEshop) { this.showInEshop = showInEshop; }

    public int getShowInRshop() { return showInRshop; }

    public void setShowInRshop(int showInRshop) { this.showInRshop = showInRshop; }

    public int getTimeLimitable() { return timeLimitable; }

    public void setTimeLimitable(int timeLimitable) { this.timeLimitable = timeLimitable; }

    public int getPassProductType() { return passProductType; }

    public void setPassProductType(int passProductType) { this.passProductType = passProductType; }

    public String getProductName() { return productName; }

    public void setProductName(String productName) { this.productName = productName; }
}
