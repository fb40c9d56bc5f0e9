package cn.valririo.www.vo.web_order;

/**
 * Names shared by web orders.
 */
public class Productorder {
    /** The logistics platforms an order can be dispatched to. */
    public enum LogisticsPlatform {
        ShunFeng, FengNiao, FengNiaoPaoTui, FengNiaoKA
    }
}
