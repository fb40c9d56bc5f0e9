package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The promotions a member is entitled to.
 */
public class CustomerPromotionInfo implements Serializable {
}
