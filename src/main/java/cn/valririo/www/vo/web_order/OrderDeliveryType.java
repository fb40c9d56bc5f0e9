package cn.valririo.www.vo.web_order;

/**
 * A delivery-type filter of the web order list: its name and the deliveryType values it covers.
 */
public class OrderDeliveryType {
    public final String name;
    public final int[] deliveryTypes;

    public OrderDeliveryType(String name, int... deliveryTypes) {
        this.name = name;
        this.deliveryTypes = deliveryTypes;
    }
}
