/*
 * Plain serializable holder of a dining area's uid, name and seating fee name. Values are read and
 * written only through its getters and setters, and nothing is derived or checked.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A dining area, with the name of its seating fee.
 */
public class SdkRestaurantArea implements Serializable {
    private long uid;
    private String name;
    private String seatingFeeName;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getSeatingFeeName() { return seatingFeeName; }

    public void setSeatingFeeName(String seatingFeeName) { this.seatingFeeName = seatingFeeName; }
}
