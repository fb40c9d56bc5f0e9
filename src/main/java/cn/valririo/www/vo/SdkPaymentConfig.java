package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Whether a pay method is on, and its place in the list (paymentConfig table).
 */
public class SdkPaymentConfig implements Serializable {
    private int code;
    private int enable;
    private int order;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public int getEnable() { return enable; }

    public void setEnable(int enable) { this.enable = enable; }

    public int getOrder() { return order; }

    public void setOrder(int order) { this.order = order; }
}
