/*
 * Serializable bean for one dish line of a pending order. It is carried in
 * PendingOrderExtend.orderItems and stored in the local PendingOrderItemDao copy, where lines are
 * found by pendingOrderUid. Price, the quantities, the subtotal and the discounts are BigDecimal
 * with non-null defaults, so a fresh line can take part in arithmetic at once. clone gives the
 * shallow copy that HostClient.convertOrderItems and HostProductMapper.toPendingOrderItem edit
 * instead of the original. Equality is by uid alone, so new lines left at the default uid 0 all
 * count as equal.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One dish line of a pending order. Two lines are equal when they have the same uid.
 */
public class PendingOrderItem implements Serializable, Cloneable {
    private long uid;
    /**
     * Links the line to PendingOrder.uid. updatePendingOrders drops every stored line of each
     * order it replaces, found by this field.
     */
    private long pendingOrderUid;
    private long productUid;
    /**
     * Printed by HostOrderOperation.getOperationName as "name×qty".
     */
    private String productName;
    private String barcode;
    /**
     * Empty string by default, never null on a fresh line.
     */
    private String baseUnitName = "";
    /**
     * The unit price. HostOrderRequest.toPendingOrderItem sets subTotal to sellPrice times
     * quantity, so 12.00 × 2 gives 24.00.
     */
    private BigDecimal sellPrice = BigDecimal.ZERO;
    /**
     * Printed with trailing zeros stripped, so 2.00 shows as 2 and 1.50 as 1.5.
     */
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal historyQuantity = BigDecimal.ZERO;
    /**
     * rebuildOrderExtend sums this into the order total. HostProductMapper.toPendingOrderItem
     * divides it by quantity to get the unit price, so it must stay in step with quantity.
     */
    private BigDecimal subTotal = BigDecimal.ZERO;
    /**
     * The two discounts start at different values: this one at one, promotionDiscount at zero.
     */
    private BigDecimal manualDiscount = BigDecimal.ONE;
    private BigDecimal promotionDiscount = BigDecimal.ZERO;
    /**
     * Set from the gift argument of HostOrderRequest.toPendingOrderItem.
     */
    private boolean gift;
    private int isWaitWeigh;
    private boolean weighing;
    /**
     * HostOrderRequest.toPendingOrderItem picks this by ordinal, so 0 is Normal and 3 is
     * ServeOfFood. Reordering the enum changes what stored numbers mean, and a number outside 0..3
     * throws ArrayIndexOutOfBoundsException.
     */
    private DishesStatus dishesStatus = DishesStatus.Normal;
    /**
     * Set apart from orderBatch; HostOrderRequest.toPendingOrderItem fills only orderBatch, so
     * this stays 0 there.
     */
    private long orderBatchUid;
    private OrderBatch orderBatch;
    private String remark;
    private String giveReason;
    private long promotionComboGroupRuleUid;
    private long promotionComboGroupUid;
    private String promotionComboGroupBatchNo;
    private String promotionComboGroupName;
    private BigDecimal promotionComboGroupQuantity;
    private BigDecimal promotionComboGroupHistoryQuantity;
    private BigDecimal promotionComboGroupSystemPrice;
    /**
     * May be null. HostProductMapper.toProduct passes it as-is to Product.tags.
     */
    private List<ProductAttribute> productAttributes;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getHistoryQuantity() {
        return historyQuantity;
    }

    public void setHistoryQuantity(BigDecimal historyQuantity) {
        this.historyQuantity = historyQuantity;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public int getIsWaitWeigh() {
        return isWaitWeigh;
    }

    public void setIsWaitWeigh(int isWaitWeigh) {
        this.isWaitWeigh = isWaitWeigh;
    }

    public boolean isWeighing() {
        return weighing;
    }

    public void setWeighing(boolean weighing) {
        this.weighing = weighing;
    }

    public DishesStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishesStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }

    public long getOrderBatchUid() {
        return orderBatchUid;
    }

    public void setOrderBatchUid(long orderBatchUid) {
        this.orderBatchUid = orderBatchUid;
    }

    public OrderBatch getOrderBatch() {
        return orderBatch;
    }

    public void setOrderBatch(OrderBatch orderBatch) {
        this.orderBatch = orderBatch;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGiveReason() {
        return giveReason;
    }

    public void setGiveReason(String giveReason) {
        this.giveReason = giveReason;
    }

    public long getPromotionComboGroupRuleUid() {
        return promotionComboGroupRuleUid;
    }

    public void setPromotionComboGroupRuleUid(long promotionComboGroupRuleUid) {
        this.promotionComboGroupRuleUid = promotionComboGroupRuleUid;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public String getPromotionComboGroupBatchNo() {
        return promotionComboGroupBatchNo;
    }

    public void setPromotionComboGroupBatchNo(String promotionComboGroupBatchNo) {
        this.promotionComboGroupBatchNo = promotionComboGroupBatchNo;
    }

    public String getPromotionComboGroupName() {
        return promotionComboGroupName;
    }

    public void setPromotionComboGroupName(String promotionComboGroupName) {
        this.promotionComboGroupName = promotionComboGroupName;
    }

    public BigDecimal getPromotionComboGroupQuantity() {
        return promotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(BigDecimal promotionComboGroupQuantity) {
        this.promotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public BigDecimal getPromotionComboGroupHistoryQuantity() {
        return promotionComboGroupHistoryQuantity;
    }

    public void setPromotionComboGroupHistoryQuantity(BigDecimal promotionComboGroupHistoryQuantity) {
        this.promotionComboGroupHistoryQuantity = promotionComboGroupHistoryQuantity;
    }

    public BigDecimal getPromotionComboGroupSystemPrice() {
        return promotionComboGroupSystemPrice;
    }

    public void setPromotionComboGroupSystemPrice(BigDecimal promotionComboGroupSystemPrice) {
        this.promotionComboGroupSystemPrice = promotionComboGroupSystemPrice;
    }

    public List<ProductAttribute> getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(List<ProductAttribute> productAttributes) {
        this.productAttributes = productAttributes;
    }

    /**
     * A line is copied before it is edited, so the order's own lines keep their values.
     */
    @Override
    public PendingOrderItem clone() {
        try {
            // super.clone copies each field as it is. Setters on the copy leave the original
            // alone, but orderBatch and the productAttributes list are the same objects in both.
            return (PendingOrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run;
            // AssertionError marks that.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only uid is compared, so an edited clone equals its original. contains, remove and
        // indexOf on a list of lines therefore find the original line.
        return o instanceof PendingOrderItem && ((PendingOrderItem) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Hashes the uid only, in step with equals, so lines work as keys in sets and maps.
        return Long.hashCode(uid);
    }

    /** An attribute (taste, size...) chosen for the dish, with its extra price. */
    public static class ProductAttribute implements Serializable {
        private String attributeName;
        /**
         * No default, so it may be null.
         */
        private BigDecimal discountPrice;

        public String getAttributeName() {
            return attributeName;
        }

        public BigDecimal getDiscountPrice() {
            return discountPrice;
        }

        /** The extra price as text, as the cart's tag chips show it. */
        public String getAttributeValue() {
            // A null price gives null, not "0". Otherwise the scale is kept, so 3.50 shows as
            // "3.50", and a value of 1E+1 shows as "10".
            return discountPrice == null ? null : discountPrice.toPlainString();
        }

        @Override
        public boolean equals(Object o) {
            // Both name and price must match. BigDecimal.equals also compares scale, so 3.5 and
            // 3.50 count as different attributes.
            return o instanceof ProductAttribute && java.util.Objects.equals(attributeName, ((ProductAttribute) o).attributeName)
                    && java.util.Objects.equals(discountPrice, ((ProductAttribute) o).discountPrice);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares.
            return java.util.Objects.hash(attributeName, discountPrice);
        }
    }
}
