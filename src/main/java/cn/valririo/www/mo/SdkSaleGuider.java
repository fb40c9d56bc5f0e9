package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A guide credited with a share of a sale.
 */
public class SdkSaleGuider implements Serializable {
    private String guiderName;

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }
}
