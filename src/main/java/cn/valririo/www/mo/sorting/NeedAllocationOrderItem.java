/*
 * Holds one line of an allocation order: the product and supplier uids, several quantities each
 * with a unit uid beside it, shortage and status codes, and a list of allocation items. All
 * members are plain fields with a getter and a setter; nothing converts units, sums quantities or
 * checks one field against another.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * An item of an allocation order, with what was sorted for it (needAllocationOrderItem table).
 */
public class NeedAllocationOrderItem implements Serializable {
    /**
     * Primitive int, so an item not yet stored reads 0; the same holds for status, shortageState
     * and every long uid field.
     */
    private int id;
    /**
     * Copies of the order's source pair; nothing here fills them from the order or keeps them in
     * step with it.
     */
    private String orderSourceType;
    private String orderSourceKey;
    private String orderItemSourceKey;
    private long productUid;
    private long supplierUid;
    /**
     * BigDecimal quantities read null until set; compare them with compareTo, since
     * BigDecimal.equals also weighs scale (1.0 is not equal to 1.00).
     */
    private BigDecimal quantity;
    /**
     * Each quantity has its own unit uid field (quantity here, sortingQty with
     * sortingProductUnitUid, originalRequestQuantity with originalRequestProductUnitUid); nothing
     * here converts between units, so check units before comparing quantities.
     */
    private long productUnitUid;
    private String remark;
    private BigDecimal sortingQty;
    private long sortingProductUnitUid;
    private String productUnitName;
    /**
     * Stored as given, not worked out here from quantity and sortingQty.
     */
    private BigDecimal shortageQuantity;
    /**
     * Boxed Integer, null until set; the order has fields of the same name and nothing here copies
     * them down.
     */
    private Integer deliveryRouteId;
    private Integer deliveryRouteStoreSortNumber;
    private BigDecimal originalRequestQuantity;
    private long originalRequestProductUnitUid;
    private String originalRequestProductUnitName;
    private BigDecimal sortingAssistQty;
    /**
     * Null until setAllocationItems; the getter returns this same list, so changes through it
     * reach the item, and serializing the item writes out the list and its contents.
     */
    private List<AllocationItem> allocationItems;
    /**
     * status and shortageState are int codes whose meanings are not defined here; an item never
     * given one reads 0.
     */
    private int status;
    /**
     * requestGiftQuantity and requestQuantity are kept apart from quantity and
     * originalRequestQuantity; none is derived from another here.
     */
    private BigDecimal requestGiftQuantity;
    private BigDecimal requestQuantity;
    private int shortageState;
    /**
     * Read and set as given; nothing here multiplies it by a quantity.
     */
    private BigDecimal productUnitPrice;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getOrderSourceType() { return orderSourceType; }

    public void setOrderSourceType(String orderSourceType) { this.orderSourceType = orderSourceType; }

    public String getOrderSourceKey() { return orderSourceKey; }

    public void setOrderSourceKey(String orderSourceKey) { this.orderSourceKey = orderSourceKey; }

    public String getOrderItemSourceKey() { return orderItemSourceKey; }

    public void setOrderItemSourceKey(String orderItemSourceKey) { this.orderItemSourceKey = orderItemSourceKey; }

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public long getSupplierUid() { return supplierUid; }

    public void setSupplierUid(long supplierUid) { this.supplierUid = supplierUid; }

    public BigDecimal getQuantity() { return quantity; }

    public void setQuantity(BigDecimal quantity) { this.quantity = quantity; }

    public long getProductUnitUid() { return productUnitUid; }

    public void setProductUnitUid(long productUnitUid) { this.productUnitUid = productUnitUid; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    public BigDecimal getSortingQty() { return sortingQty; }

    public void setSortingQty(BigDecimal sortingQty) { this.sortingQty = sortingQty; }

    public long getSortingProductUnitUid() { return sortingProductUnitUid; }

    public void setSortingProductUnitUid(long sortingProductUnitUid) { this.sortingProductUnitUid = sortingProductUnitUid; }

    public String getProductUnitName() { return productUnitName; }

    public void setProductUnitName(String productUnitName) { this.productUnitName = productUnitName; }

    public BigDecimal getShortageQuantity() { return shortageQuantity; }

    public void setShortageQuantity(BigDecimal shortageQuantity) { this.shortageQuantity = shortageQuantity; }

    public Integer getDeliveryRouteId() { return deliveryRouteId; }

    public void setDeliveryRouteId(Integer deliveryRouteId) { this.deliveryRouteId = deliveryRouteId; }

    public Integer getDeliveryRouteStoreSortNumber() { return deliveryRouteStoreSortNumber; }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) { this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber; }

    public BigDecimal getOriginalRequestQuantity() { return originalRequestQuantity; }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) { this.originalRequestQuantity = originalRequestQuantity; }

    public long getOriginalRequestProductUnitUid() { return originalRequestProductUnitUid; }

    public void setOriginalRequestProductUnitUid(long originalRequestProductUnitUid) { this.originalRequestProductUnitUid = originalRequestProductUnitUid; }

    public String getOriginalRequestProductUnitName() { return originalRequestProductUnitName; }

    public void setOriginalRequestProductUnitName(String originalRequestProductUnitName) { this.originalRequestProductUnitName = originalRequestProductUnitName; }

    public BigDecimal getSortingAssistQty() { return sortingAssistQty; }

    public void setSortingAssistQty(BigDecimal sortingAssistQty) { this.sortingAssistQty = sortingAssistQty; }

    public List<AllocationItem> getAllocationItems() { return allocationItems; }

    public void setAllocationItems(List<AllocationItem> allocationItems) { this.allocationItems = allocationItems; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public BigDecimal getRequestGiftQuantity() { return requestGiftQuantity; }

    public void setRequestGiftQuantity(BigDecimal requestGiftQuantity) { this.requestGiftQuantity = requestGiftQuantity; }

    public BigDecimal getRequestQuantity() { return requestQuantity; }

    public void setRequestQuantity(BigDecimal requestQuantity) { this.requestQuantity = requestQuantity; }

    public int getShortageState() { return shortageState; }

    public void setShortageState(int shortageState) { this.shortageState = shortageState; }

    public BigDecimal getProductUnitPrice() { return productUnitPrice; }

    public void setProductUnitPrice(BigDecimal productUnitPrice) { this.productUnitPrice = productUnitPrice; }
}
