/*
 * Copies four string resource ids from the app's generated R class into constants, under a nested
 * class named like R's string group.
 */
package cn.valririo.www.resource;

import cn.valririo.www.android_phone_pos.R;

/**
 * The app's resource ids the data layer names.
 */
public class ResourceIds {
    public static class string {
        public static final int alipay = R.string.alipay;
        public static final int wxpay = R.string.wxpay;
        public static final int jdpay = R.string.jdpay;
        public static final int not_found_related_product = R.string.not_found_related_product;
    }
}
