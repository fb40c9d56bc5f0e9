package cn.valririo.www.vo;

/**
 * The state an order has after a back-end change of it.
 */
public class OrderStateResult {
    public int state;
}
