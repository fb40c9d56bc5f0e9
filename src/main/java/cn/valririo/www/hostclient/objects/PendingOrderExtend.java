package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A pending order together with its items, as sent to and from the host.
 */
public class PendingOrderExtend implements Serializable {
    private PendingOrder order;
    private List<PendingOrderItem> orderItems = new ArrayList<>();

    public PendingOrder getOrder() {
        return order;
    }

    public void setOrder(PendingOrder order) {
        this.order = order;
    }

    public List<PendingOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<PendingOrderItem> orderItems) {
        this.orderItems = orderItems;
    }
}
