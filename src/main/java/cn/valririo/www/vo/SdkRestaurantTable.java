package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A dining table (restaurantTable table) with the names of its area.
 */
public class SdkRestaurantTable implements Serializable {
    private long uid;
    private long restaurantAreaUid;
    private String restaurantAreaName;
    private String areaSeatingFeeName;

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public long getRestaurantAreaUid() { return restaurantAreaUid; }

    public void setRestaurantAreaUid(long restaurantAreaUid) { this.restaurantAreaUid = restaurantAreaUid; }

    public String getRestaurantAreaName() { return restaurantAreaName; }

    public void setRestaurantAreaName(String restaurantAreaName) { this.restaurantAreaName = restaurantAreaName; }

    public String getAreaSeatingFeeName() { return areaSeatingFeeName; }

    public void setAreaSeatingFeeName(String areaSeatingFeeName) { this.areaSeatingFeeName = areaSeatingFeeName; }
}
