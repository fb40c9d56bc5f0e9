/*
 * Carries what a parked receipt needs to be restored later as a plain Serializable bean: its
 * product lines, member, tables, fees, promotions, guides and order references. The six-argument
 * constructor fills the identity, time, mark number, products, member and tables. Every other
 * field starts at its Java default, null for objects and 0 for numbers, until its setter is
 * called. markNO and sdkCustomer have no setters, so only that constructor can set them. Getters
 * hand back the stored lists themselves, so a caller's changes to them change this receipt.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.checkout.vo.ExpectedMatchingRule;
import cn.valririo.www.promotion.ExpectedPromotion;
import cn.valririo.www.vo.CustomerPromotionInfo;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A hung (parked) receipt: its products, member and tables (hangOrder table).
 */
public class HangReceipt implements Serializable {
    /**
     * Java serialization of the receipt succeeds only if each non-null field's runtime object is
     * itself serializable. That includes every element of the lists it holds.
     */
    private long uid;
    private String datetime;
    private String markNO;
    /**
     * The list passed in is kept as the same object, not copied. It is null until the constructor
     * or setProducts gives one.
     */
    private List<Product> products;
    /**
     * Set only through the six-argument constructor. After the no-argument constructor it stays
     * null for good.
     */
    private SdkCustomer sdkCustomer;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    /**
     * Reads 0 until setCnt is called. Nothing here derives it from products, so it can disagree
     * with the list if not set to match.
     */
    private int cnt;
    /**
     * Null in both constructors until setAmount runs, so code must handle null before any
     * arithmetic on it.
     */
    private BigDecimal amount;
    private long sameId;
    /**
     * A string kept apart from sdkRestaurantTables. No code here keeps the two in step when either
     * is changed.
     */
    private String tableUids;
    private int flag;
    private String servingTime;
    private long cashierUid;
    private String remark;
    private String CID;
    private String edition;
    private List<ExpectedPromotion> expectPromotions;
    private SdkGuider sdkGuider;
    /**
     * Both taxFee and serviceFee start null and are never computed here, unlike Product, whose
     * getAmount falls back to price times quantity.
     */
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private String webOrderNo;
    private String showName;
    private long appointmentUid;
    private String paymentInfo;
    private int payFlag;
    private CustomerPromotionInfo customerPromotionInfo;
    /**
     * Null until set. No default of 100 applies here, unlike Product's manualDiscount.
     */
    private BigDecimal discount;
    /**
     * SdkSaleGuider is Serializable, so these entries survive serialization with the receipt,
     * provided the list object itself is serializable.
     */
    private List<SdkSaleGuider> saleGuiderList;
    /**
     * Both originalOrderUid and selfServiceOrderId read 0 when never set. A real uid of 0 cannot
     * be told apart from unset.
     */
    private long originalOrderUid;
    private long selfServiceOrderId;
    private ExpectedMatchingRule expectedRule;
    private int type;
    private String selfOrderNo;
    /**
     * Kept separately from selfOrderNo. Nothing here keeps the single number inside this list or
     * the two in step.
     */
    private List<String> selfOrderNos;

    private String orderOperationName;
    /**
     * No initializer, so it reads 0 until setStatus runs.
     */
    private int status;

    /**
     * Leaves every field at its default, for code that fills the receipt through setters alone.
     * markNO and sdkCustomer then stay null.
     */
    public HangReceipt() {
    }

    public void setUid(long uid) { this.uid = uid; }

    public void setDatetime(String datetime) { this.datetime = datetime; }

    public void setProducts(List<Product> products) { this.products = products; }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) { this.sdkRestaurantTables = sdkRestaurantTables; }

    /** What was done to the table's order (printed on its tickets). */
    public String getOrderOperationName() { return orderOperationName; }

    public void setOrderOperationName(String orderOperationName) { this.orderOperationName = orderOperationName; }

    /** 8: printed as labels. */
    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    /**
     * Stores the lists by reference and does no null checks. Any argument passed as null leaves
     * that field null.
     */
    public HangReceipt(long uid, String datetime, String markNO, List<Product> products, SdkCustomer sdkCustomer, List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.datetime = datetime;
        this.markNO = markNO;
        this.products = products;
        this.sdkCustomer = sdkCustomer;
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public long getUid() { return uid; }

    public String getDatetime() { return datetime; }

    public String getMarkNO() { return markNO; }

    /**
     * Returns the same list object this receipt holds, or null, never a copy.
     */
    public List<Product> getProducts() { return products; }

    public SdkCustomer getSdkCustomer() { return sdkCustomer; }

    public List<SdkRestaurantTable> getSdkRestaurantTables() { return sdkRestaurantTables; }

    public int getCnt() { return cnt; }

    public void setCnt(int cnt) { this.cnt = cnt; }

    public BigDecimal getAmount() { return amount; }

    public void setAmount(BigDecimal amount) { this.amount = amount; }

    public long getSameId() { return sameId; }

    public void setSameId(long sameId) { this.sameId = sameId; }

    public String getTableUids() { return tableUids; }

    public void setTableUids(String tableUids) { this.tableUids = tableUids; }

    public int getFlag() { return flag; }

    public void setFlag(int flag) { this.flag = flag; }

    public String getServingTime() { return servingTime; }

    public void setServingTime(String servingTime) { this.servingTime = servingTime; }

    public long getCashierUid() { return cashierUid; }

    public void setCashierUid(long cashierUid) { this.cashierUid = cashierUid; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    public String getCID() { return CID; }

    public void setCID(String CID) { this.CID = CID; }

    public String getEdition() { return edition; }

    public void setEdition(String edition) { this.edition = edition; }

    public List<ExpectedPromotion> getExpectPromotions() { return expectPromotions; }

    public void setExpectPromotions(List<ExpectedPromotion> expectPromotions) { this.expectPromotions = expectPromotions; }

    public SdkGuider getSdkGuider() { return sdkGuider; }

    public void setSdkGuider(SdkGuider sdkGuider) { this.sdkGuider = sdkGuider; }

    public BigDecimal getTaxFee() { return taxFee; }

    public void setTaxFee(BigDecimal taxFee) { this.taxFee = taxFee; }

    public BigDecimal getServiceFee() { return serviceFee; }

    public void setServiceFee(BigDecimal serviceFee) { this.serviceFee = serviceFee; }

    public String getWebOrderNo() { return webOrderNo; }

    public void setWebOrderNo(String webOrderNo) { this.webOrderNo = webOrderNo; }

    public String getShowName() { return showName; }

    public void setShowName(String showName) { this.showName = showName; }

    public long getAppointmentUid() { return appointmentUid; }

    public void setAppointmentUid(long appointmentUid) { this.appointmentUid = appointmentUid; }

    public String getPaymentInfo() { return paymentInfo; }

    public void setPaymentInfo(String paymentInfo) { this.paymentInfo = paymentInfo; }

    public int getPayFlag() { return payFlag; }

    public void setPayFlag(int payFlag) { this.payFlag = payFlag; }

    public CustomerPromotionInfo getCustomerPromotionInfo() { return customerPromotionInfo; }

    public void setCustomerPromotionInfo(CustomerPromotionInfo customerPromotionInfo) { this.customerPromotionInfo = customerPromotionInfo; }

    public BigDecimal getDiscount() { return discount; }

    public void setDiscount(BigDecimal discount) { this.discount = discount; }

    public List<SdkSaleGuider> getSaleGuiderList() { return saleGuiderList; }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) { this.saleGuiderList = saleGuiderList; }

    public long getOriginalOrderUid() { return originalOrderUid; }

    public void setOriginalOrderUid(long originalOrderUid) { this.originalOrderUid = originalOrderUid; }

    public long getSelfServiceOrderId() { return selfServiceOrderId; }

    public void setSelfServiceOrderId(long selfServiceOrderId) { this.selfServiceOrderId = selfServiceOrderId; }

    public ExpectedMatchingRule getExpectedRule() { return expectedRule; }

    public void setExpectedRule(ExpectedMatchingRule expectedRule) { this.expectedRule = expectedRule; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public String getSelfOrderNo() { return selfOrderNo; }

    public void setSelfOrderNo(String selfOrderNo) { this.selfOrderNo = selfOrderNo; }

    public List<String> getSelfOrderNos() { return selfOrderNos; }

    public void setSelfOrderNos(List<String> selfOrderNos) { this.selfOrderNos = selfOrderNos; }
}
