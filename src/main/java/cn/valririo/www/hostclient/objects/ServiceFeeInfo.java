/*
 * Holds a fee's original amount beside its current one. The constructor sets all five fields, and
 * after that only serviceFee can change, through its setter. deepCopy builds a new object with the
 * same values, so editing the copy's serviceFee leaves the original untouched.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/** One service fee charged on a pending order, as first computed and as edited. */
public class ServiceFeeInfo implements Serializable {
    private int changeFlag;
    private BigDecimal oriServiceFee;
    private BigDecimal serviceFee;
    private long serviceFeeUid;
    private String serviceFeeName;

    public ServiceFeeInfo(int changeFlag, BigDecimal oriServiceFee, BigDecimal serviceFee, long serviceFeeUid, String serviceFeeName) {
        this.changeFlag = changeFlag;
        this.oriServiceFee = oriServiceFee;
        this.serviceFee = serviceFee;
        this.serviceFeeUid = serviceFeeUid;
        this.serviceFeeName = serviceFeeName;
    }

    public int getChangeFlag() {
        return changeFlag;
    }

    public BigDecimal getOriServiceFee() {
        return oriServiceFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public long getServiceFeeUid() {
        return serviceFeeUid;
    }

    public String getServiceFeeName() {
        return serviceFeeName;
    }

    public ServiceFeeInfo deepCopy() {
        // The BigDecimal and String values are shared rather than cloned, which suffices because
        // both types are immutable; only the holder object is new.
        return new ServiceFeeInfo(changeFlag, oriServiceFee, serviceFee, serviceFeeUid, serviceFeeName);
    }
}
