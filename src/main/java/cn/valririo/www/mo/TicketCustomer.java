package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import java.io.Serializable;

/**
 * The member a ticket (or hung receipt) is for, keyed by the ticket sn.
 */
public class TicketCustomer implements Serializable {
    private SdkCustomer sdkCustomer;
    private String sn;

    public TicketCustomer(SdkCustomer sdkCustomer, String sn) {
        this.sdkCustomer = sdkCustomer;
        this.sn = sn;
    }

    public SdkCustomer getSdkCustomer() { return sdkCustomer; }

    public String getSn() { return sn; }
}
