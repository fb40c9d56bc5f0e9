/*
 * Holds one pay method as a mutable bean with no checks between fields.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A pay method the shop takes (paymentswitch table); displayNameId names the known QR methods.
 */
public class SdkCustomerPayMethod implements Serializable {
    private String name;
    /**
     * code is a boxed Integer and stays null until set, while enable and displayNameId are ints
     * that start at 0; unboxing an unset code into an int throws NullPointerException.
     */
    private Integer code;
    private int enable;
    private int displayNameId;
    private String showName;
    /**
     * Like showName, this is kept as a free string; nothing here maps it to a pay method.
     */
    private String payChannel;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public Integer getCode() { return code; }

    public void setCode(Integer code) { this.code = code; }

    public int getEnable() { return enable; }

    public void setEnable(int enable) { this.enable = enable; }

    public int getDisplayNameId() { return displayNameId; }

    public void setDisplayNameId(int displayNameId) { this.displayNameId = displayNameId; }

    public String getShowName() { return showName; }

    public void setShowName(String showName) { this.showName = showName; }

    public String getPayChannel() { return payChannel; }

    public void setPayChannel(String payChannel) { this.payChannel = payChannel; }
}
