/*
 * A serializable sorting task with its order references, status, cashier, text timestamps and item
 * lines. The status is a plain int matched against TaskStatus codes: task states run from -1 to 4,
 * and the filter codes 100 to 102 sit apart from them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A sorting task of a web order (productorderallocationtask table) with its item lines.
 */
public class ProductorderAllocationTask implements Serializable {
    /**
     * Task states; ALL, SORT (waiting, sorting or refunding) and PACK (sorted) are list filters.
     */
    public enum TaskStatus {
        /**
         * Each constant has a fixed code, for example HAS_SORTED.getStatus() is 3. The enum has no
         * lookup from a code back to a constant, so an int status is matched by comparing it with
         * getStatus().
         */
        INVALID(-1), WAITING_SORT(0), SORTING(1), WEIGHT_REFUNDING(2), HAS_SORTED(3), HAS_DELIVERY(4),
        ALL(100), SORT(101), PACK(102);

        private final int status;

        TaskStatus(int status) {
            this.status = status;
        }

        public int getStatus() { return status; }
    }

    private long id;
    private int userId;
    private long uid;
    private long productOrderId;
    private String productOrderNo;
    private int status;
    private long belongCashierUid;
    private String createdDatetime;
    private String sysUpdateDatetime;
    private String remarks;
    private List<ProductorderAllocationTaskItem> taskItemList;
    /**
     * Of the task's order, as the back end lists finished tasks.
     */
    private String orderSource;
    private String daySeq;
    private int deliveryType;

    /**
     * The status arrives as a short and widens into the int field. This constructor leaves
     * orderSource, daySeq and deliveryType at null or 0, and the class has no setters for them.
     */
    public ProductorderAllocationTask(long id, int userId, long uid, long productOrderId, String productOrderNo, short status,
                                      long belongCashierUid, String createdDatetime, String sysUpdateDatetime, String remarks,
                                      List<ProductorderAllocationTaskItem> taskItemList) {
        this.id = id;
        this.userId = userId;
        this.uid = uid;
        this.productOrderId = productOrderId;
        this.productOrderNo = productOrderNo;
        this.status = status;
        this.belongCashierUid = belongCashierUid;
        this.createdDatetime = createdDatetime;
        this.sysUpdateDatetime = sysUpdateDatetime;
        this.remarks = remarks;
        this.taskItemList = taskItemList;
    }

    public long getId() { return id; }

    public long getUid() { return uid; }

    public long getProductOrderId() { return productOrderId; }

    public String getProductOrderNo() { return productOrderNo; }

    public int getStatus() { return status; }

    /**
     * Accepts any int; nothing here checks it against TaskStatus.
     */
    public void setStatus(int status) { this.status = status; }

    public long getBelongCashierUid() { return belongCashierUid; }

    public String getCreatedDatetime() { return createdDatetime; }

    public String getSysUpdateDatetime() { return sysUpdateDatetime; }

    public String getRemarks() { return remarks; }

    public void setRemarks(String remarks) { this.remarks = remarks; }

    /**
     * Returns the list that was passed to the constructor, not a copy, so changes to it show in
     * the task.
     */
    public List<ProductorderAllocationTaskItem> getTaskItemList() { return taskItemList; }

    public String getOrderSource() { return orderSource; }

    public String getDaySeq() { return daySeq; }

    public int getDeliveryType() { return deliveryType; }
}
