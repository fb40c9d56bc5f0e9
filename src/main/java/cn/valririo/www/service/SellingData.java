/*
 * Holds the state of one sale in memory: the cart lines in resultPlus, refund and exchange lines
 * with their totals, and the member's details. The cart screen works in rows: getGroupProducts
 * rebuilds them from resultPlus on every call, and updateProduct, removeProduct and subtractGroup
 * take a row position from that list and map it back to products in resultPlus. A position is
 * therefore only good while resultPlus is unchanged between reading the rows and calling these.
 * hasEnoughStock checks the cart lines against an account-wide option.
 */
package cn.valririo.www.service;

import cn.valririo.www.app.RamStatic;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sale being made: its tables, people, guiders, remark, member, products and the member's cards and coupons.
 */
public class SellingData {
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private int cnt;
    private List<SdkSaleGuider> guiders;
    private String remark;
    private SdkCustomer loginMember;
    /**
     * Starts as an empty list, so addProducts works before any setter; setResultPlus replaces it,
     * and the getter returns the live list.
     */
    private List<Product> resultPlus = new ArrayList<>();
    /**
     * The lines of a refund or exchange; a refund line has a negative quantity. Their totals are
     * worked out by CheckoutHelper.recalculate.
     */
    private List<Product> salingPlus = new ArrayList<>();
    /**
     * The refund and exchange totals start at zero rather than null, so adding to them works
     * before the first recalculation.
     */
    private BigDecimal refundQuantity = BigDecimal.ZERO;
    private BigDecimal refundAmount = BigDecimal.ZERO;
    private BigDecimal exchangeQuantity = BigDecimal.ZERO;
    private BigDecimal exchangeAmount = BigDecimal.ZERO;
    private List<Product> extraItems = new ArrayList<>();
    private Object discountResult;
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * These member lists, like sdkRestaurantTables and guiders, stay null until set, unlike the
     * cart lists above.
     */
    private List<Object> sdkShoppingCards;
    private List<Object> customerCoupons;
    private List<Object> customerPets;
    private List<Object> customerBabies;
    private List<Object> customerPrivilegeCards;
    /**
     * The default discount starts on and customerDiscount starts at 100; no method here uses
     * either in a calculation.
     */
    private boolean useDefaultDiscount = true;
    private BigDecimal customerDiscount = new BigDecimal(100);

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public List<SdkSaleGuider> getGuiders() {
        return guiders;
    }

    public void setGuiders(List<SdkSaleGuider> guiders) {
        this.guiders = guiders;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public SdkCustomer getLoginMember() {
        return loginMember;
    }

    public void setLoginMember(SdkCustomer loginMember) {
        this.loginMember = loginMember;
    }

    public List<Product> getResultPlus() {
        return resultPlus;
    }

    public void setResultPlus(List<Product> resultPlus) {
        this.resultPlus = resultPlus;
    }

    public List<Product> getExtraItems() {
        return extraItems;
    }

    public void setExtraItems(List<Product> extraItems) {
        this.extraItems = extraItems;
    }

    public Object getDiscountResult() {
        return discountResult;
    }

    public void setDiscountResult(Object discountResult) {
        this.discountResult = discountResult;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public List<Object> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public void setSdkShoppingCards(List<Object> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }

    public List<Object> getCustomerCoupons() {
        return customerCoupons;
    }

    public void setCustomerCoupons(List<Object> customerCoupons) {
        this.customerCoupons = customerCoupons;
    }

    public List<Object> getCustomerPets() {
        return customerPets;
    }

    public void setCustomerPets(List<Object> customerPets) {
        this.customerPets = customerPets;
    }

    public List<Object> getCustomerBabies() {
        return customerBabies;
    }

    public void setCustomerBabies(List<Object> customerBabies) {
        this.customerBabies = customerBabies;
    }

    public List<Object> getCustomerPrivilegeCards() {
        return customerPrivilegeCards;
    }

    public void setCustomerPrivilegeCards(List<Object> customerPrivilegeCards) {
        this.customerPrivilegeCards = customerPrivilegeCards;
    }

    public boolean getUseDefaultDiscount() {
        return useDefaultDiscount;
    }

    public void setUseDefaultDiscount(boolean useDefaultDiscount) {
        this.useDefaultDiscount = useDefaultDiscount;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    /**
     * The list itself has no setter, so callers change the refund and exchange lines through the
     * list this returns.
     */
    public List<Product> getSalingPlus() { return salingPlus; }

    public BigDecimal getRefundQuantity() { return refundQuantity; }

    public void setRefundQuantity(BigDecimal refundQuantity) { this.refundQuantity = refundQuantity; }

    public BigDecimal getRefundAmount() { return refundAmount; }

    public void setRefundAmount(BigDecimal refundAmount) { this.refundAmount = refundAmount; }

    public BigDecimal getExchangeQuantity() { return exchangeQuantity; }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) { this.exchangeQuantity = exchangeQuantity; }

    public BigDecimal getExchangeAmount() { return exchangeAmount; }

    public void setExchangeAmount(BigDecimal exchangeAmount) { this.exchangeAmount = exchangeAmount; }

    /** The cart's rows: each dish alone, the dishes of one combo set (same groupBatchUId) together. */
    public List<GroupProduct> getGroupProducts() {
        // Trace: resultPlus [A(0), B(7), C(7), D(0)] by groupBatchUId gives rows [A], [B, C], [D];
        // rows follow the first appearance of each combo, and a combo's later lines join its row
        // even if lone dishes come between.
        List<GroupProduct> groups = new ArrayList<>();
        Map<Long, GroupProduct> combos = new HashMap<>();
        for (Product product : resultPlus) {
            GroupProduct group = combos.get(product.getGroupBatchUId());
            if (group == null) {
                // Uid 0 marks a lone dish: it is passed as the row's first argument and never
                // entered in combos, so every such product gets a row of its own; a combo row gets
                // null there.
                group = new GroupProduct(product.getGroupBatchUId() == 0 ? product : null, new ArrayList<>());
                groups.add(group);
                if (product.getGroupBatchUId() != 0) combos.put(product.getGroupBatchUId(), group);
            }
            group.getGroupProducts().add(product);
        }
        return groups;
    }

    public void addProducts(List<Product> products) {
        resultPlus.addAll(products);
    }

    /** The dish of the cart row at groupPosition becomes product. */
    public void updateProduct(Product product, int groupPosition) {
        // Finds the row's product in resultPlus by indexOf (equality) and replaces it in place, so
        // the line keeps its position in the cart.
        resultPlus.set(resultPlus.indexOf(getGroupProducts().get(groupPosition).getMainProduct()), product);
    }

    public void removeProduct(int groupPosition) {
        // List.remove(Object) drops only the first line equal to the row's product.
        resultPlus.remove(getGroupProducts().get(groupPosition).getMainProduct());
    }

    /** Takes the combo row at groupPosition off the cart (the cart passes whole: every set of it). */
    public void subtractGroup(int groupPosition, boolean whole) {
        // removeAll drops every line equal to any product in the row, so all the combo's lines
        // leave in one call.
        resultPlus.removeAll(getGroupProducts().get(groupPosition).getGroupProducts());
    }

    /**
     * Whether qty more of the product may be sold: always, unless the account's option forbids
     * selling below zero stock (stockBelowZero not 0); then the cart's quantity of it plus qty must
     * not pass its stock.
     */
    public boolean hasEnoughStock(SdkProduct product, BigDecimal qty) {
        // A missing option or stockBelowZero 0 skips the check entirely.
        if (RamStatic.sdkUserOption == null || RamStatic.sdkUserOption.getStockBelowZero() == 0) {
            return true;
        }
        BigDecimal wanted = qty;
        for (Product line : resultPlus) {
            // Adds up the qty of every cart line with the same product uid, whatever row it sits
            // in.
            if (line.getSdkProduct().getUid() == product.getUid()) wanted = wanted.add(line.getQty());
        }
        // A null stock counts as zero. Example: stock 5 with 3 already in the cart; qty 2 gives 5,
        // allowed, while qty 3 gives 6, refused.
        return wanted.compareTo(product.getStock() == null ? BigDecimal.ZERO : product.getStock()) <= 0;
    }
}
