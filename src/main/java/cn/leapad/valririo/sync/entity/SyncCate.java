/*
 * Holds one product's sell settings beside its userId and productUid as plain fields; the printer
 * strings are kept exactly as given and never split or parsed in this class.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product's sell settings: weighing, printers, sell state, estimated stock (cate table).
 */
public class SyncCate implements Serializable {
    private int userId;
    private long productUid;
    private int canSelfHelp;
    /**
     * A single String rather than a list, so the separator format is decided entirely by whatever
     * writes and reads it.
     */
    private String printerUids;
    /**
     * This and the other int flags accept any int; the class defines no allowed values.
     */
    private int isWeighing;
    private int sellState;
    private String labelPrinterUids;
    private int isAllowUpdateSaleQuantity;
    private int isCounting;
    /**
     * Stored verbatim with no parsing, like the printer uid strings.
     */
    private String printerSetting;
    /**
     * Null until set; BigDecimal.equals is scale-sensitive, so 5 and 5.000 differ unless compared
     * with compareTo.
     */
    private BigDecimal estimateStock;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public int getCanSelfHelp() { return canSelfHelp; }

    public void setCanSelfHelp(int canSelfHelp) { this.canSelfHelp = canSelfHelp; }

    public String getPrinterUids() { return printerUids; }

    public void setPrinterUids(String printerUids) { this.printerUids = printerUids; }

    public int getIsWeighing() { return isWeighing; }

    public void setIsWeighing(int isWeighing) { this.isWeighing = isWeighing; }

    public int getSellState() { return sellState; }

    public void setSellState(int sellState) { this.sellState = sellState; }

    public String getLabelPrinterUids() { return labelPrinterUids; }

    public void setLabelPrinterUids(String labelPrinterUids) { this.labelPrinterUids = labelPrinterUids; }

    public int getIsAllowUpdateSaleQuantity() { return isAllowUpdateSaleQuantity; }

    public void setIsAllowUpdateSaleQuantity(int isAllowUpdateSaleQuantity) { this.isAllowUpdateSaleQuantity = isAllowUpdateSaleQuantity; }

    public int getIsCounting() { return isCounting; }

    public void setIsCounting(int isCounting) { this.isCounting = isCounting; }

    public String getPrinterSetting() { return printerSetting; }

    public void setPrinterSetting(String printerSetting) { this.printerSetting = printerSetting; }

    public BigDecimal getEstimateStock() { return estimateStock; }

    public void setEstimateStock(BigDecimal estimateStock) { this.estimateStock = estimateStock; }
}
