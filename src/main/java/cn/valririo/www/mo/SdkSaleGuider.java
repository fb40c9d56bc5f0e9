package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A guide credited with a share of a sale.
 */
public class SdkSaleGuider implements Serializable {
}
