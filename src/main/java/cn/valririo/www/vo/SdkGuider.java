package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A shopping guide (salesperson) credited with a sale.
 */
public class SdkGuider implements Serializable {
}
