package cn.valririo.www.otto;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Web orders that arrived (insert), changed (update) or were cancelled by the customer.
 */
public class TakeOutOrderEvent {
    public List<ProductOrderAndItems> insertOrderList = new ArrayList<>();
    public List<ProductOrderAndItems> updateOrderList = new ArrayList<>();
    public List<ProductOrderAndItems> cancelOrderList = new ArrayList<>();
}
