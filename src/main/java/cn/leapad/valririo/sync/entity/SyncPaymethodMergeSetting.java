/*
 * Holds three pay-method codes, a display name and a merge flag; it only stores them and never
 * combines the codes or builds showName itself.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * How the QR pay methods are merged into one shown name (paymethodMergeSetting table).
 */
public class SyncPaymethodMergeSetting implements Serializable {
    private long uid;
    /**
     * Each code field defaults to 0 when unset, which cannot be told apart from a stored code of
     * 0.
     */
    private int wxpayMethodCode;
    private int alipayPayMethodCode;
    private int unionpayMethodCode;
    private String showName;
    /**
     * An int flag the class gives no meaning to; any value is accepted.
     */
    private int merge;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public int getWxpayMethodCode() { return wxpayMethodCode; }

    public void setWxpayMethodCode(int wxpayMethodCode) { this.wxpayMethodCode = wxpayMethodCode; }

    public int getAlipayPayMethodCode() { return alipayPayMethodCode; }

    public void setAlipayPayMethodCode(int alipayPayMethodCode) { this.alipayPayMethodCode = alipayPayMethodCode; }

    public int getUnionpayMethodCode() { return unionpayMethodCode; }

    public void setUnionpayMethodCode(int unionpayMethodCode) { this.unionpayMethodCode = unionpayMethodCode; }

    public String getShowName() { return showName; }

    public void setShowName(String showName) { this.showName = showName; }

    public int getMerge() { return merge; }

    public void setMerge(int merge) { this.merge = merge; }
}
