/*
 * Holds one barcode format row as plain fields with getters and setters; it does no parsing of
 * codeFormat and no checks on the type and accuracy values.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A cloud-scale barcode format (barcodedataformat table).
 */
public class SyncBarcodeDataFormat implements Serializable {
    private long id;
    private int userId;
    /**
     * Declared short, so a caller passing a literal needs a cast, as in setCodeType((short) 2),
     * and an int outside -32768 to 32767 wraps when narrowed.
     */
    private short codeType;
    private short weightAccuracy;
    private short amountAccuracy;
    private int priceType;
    private String codeFormat;
    /**
     * Also a short here, while priceType is an int; keep each type matching its setter when
     * mapping columns.
     */
    private short enable;
    /**
     * Timestamps are held by reference, so changing the object passed to setCreateDateTime
     * afterwards also changes what getCreateDateTime returns.
     */
    private Timestamp createDateTime;
    private Timestamp updateDateTime;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public short getCodeType() { return codeType; }

    public void setCodeType(short codeType) { this.codeType = codeType; }

    public short getWeightAccuracy() { return weightAccuracy; }

    public void setWeightAccuracy(short weightAccuracy) { this.weightAccuracy = weightAccuracy; }

    public short getAmountAccuracy() { return amountAccuracy; }

    public void setAmountAccuracy(short amountAccuracy) { this.amountAccuracy = amountAccuracy; }

    public int getPriceType() { return priceType; }

    public void setPriceType(int priceType) { this.priceType = priceType; }

    public String getCodeFormat() { return codeFormat; }

    public void setCodeFormat(String codeFormat) { this.codeFormat = codeFormat; }

    public short getEnable() { return enable; }

    public void setEnable(short enable) { this.enable = enable; }

    public Timestamp getCreateDateTime() { return createDateTime; }

    public void setCreateDateTime(Timestamp createDateTime) { this.createDateTime = createDateTime; }

    public Timestamp getUpdateDateTime() { return updateDateTime; }

    public void setUpdateDateTime(Timestamp updateDateTime) { this.updateDateTime = updateDateTime; }
}
