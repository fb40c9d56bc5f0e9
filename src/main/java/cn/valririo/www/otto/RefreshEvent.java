package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Something to reload; type 45: an order was refunded, productOrderAndItems is its new state.
 */
public class RefreshEvent {
    private final int type;
    public ProductOrderAndItems productOrderAndItems;

    public RefreshEvent(int type, ProductOrderAndItems productOrderAndItems) {
        this.type = type;
        this.productOrderAndItems = productOrderAndItems;
    }

    public int getType() {
        return type;
    }
}
