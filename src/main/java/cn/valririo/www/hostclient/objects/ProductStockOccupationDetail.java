package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/** Stock that a pending order holds of one product (carried in the host's sync data). */
public class ProductStockOccupationDetail implements Serializable {
}
