package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

/**
 * The promotion rule a receipt is expected to match.
 */
public class ExpectedMatchingRule implements Serializable {
}
