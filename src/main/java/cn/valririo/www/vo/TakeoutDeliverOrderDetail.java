package cn.valririo.www.vo;

/**
 * The state of a deliver order at its platform; -1 means the platform rejected it.
 */
public class TakeoutDeliverOrderDetail {
    public long uid;
    public int status;
}
