package cn.valririo.www.vo;

/**
 * A deliver order handed to a logistics platform for a web order.
 */
public class TakeoutDeliverOrder {
    public long uid;
    public String orderNo;
    public String logisticsPlatform;
}
