package cn.valririo.www.promotion;

import java.io.Serializable;

/**
 * A promotion expected to apply to a receipt.
 */
public class ExpectedPromotion implements Serializable {
}
