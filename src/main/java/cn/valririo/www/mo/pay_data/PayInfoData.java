package cn.valririo.www.mo.pay_data;

import java.io.Serializable;

/**
 * One payment taken before settlement.
 */
public class PayInfoData implements Serializable {
}
