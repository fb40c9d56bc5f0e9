package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The supplier a product is bought from.
 */
public class SdkSupplier implements Serializable {
    private long uid;

    public long getUid() { return uid; }
}
