package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * An RFID card bound to a product (rfidProductBinding table); two are equal when they bind the same
 * card to the same product.
 */
public class SyncRfidProductBinding implements Serializable {
    private long productUid;
    private String rfidCardId;

    public long getProductUid() { return productUid; }

    public void setProductUid(long productUid) { this.productUid = productUid; }

    public String getRfidCardId() { return rfidCardId; }

    public void setRfidCardId(String rfidCardId) { this.rfidCardId = rfidCardId; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SyncRfidProductBinding)) return false;
        SyncRfidProductBinding other = (SyncRfidProductBinding) o;
        return productUid == other.productUid && Objects.equals(rfidCardId, other.rfidCardId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productUid, rfidCardId);
    }
}
