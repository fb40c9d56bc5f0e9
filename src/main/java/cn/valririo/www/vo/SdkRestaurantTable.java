/*
 * Serializable holder of a restaurant table: its identity, the area it belongs to (kept both as a
 * uid and as copied area and fee names), its seat count, and the live objects for the sitting,
 * dishes, appointment and service bells. Setters store what they get without checks.
 * getTableFullName builds the display name from the area name, the table name and the split name.
 */
package cn.valririo.www.vo;

import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.hostclient.objects.TableDishesStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import java.io.Serializable;
import java.util.List;

/**
 * A restaurant table, with its current sitting (tableStatus) when it is taken.
 */
public class SdkRestaurantTable implements Serializable {
    private long uid;
    private String name;
    /**
     * Suffix of a split table. Null means the table is not split, and getTableFullName then adds
     * no dash.
     */
    private String splitName;
    private long restaurantAreaUid;
    private String restaurantAreaName;
    private String areaSeatingFeeName;
    /**
     * Boxed so that it can stay null when no seat count has been set.
     */
    private Integer seatingQuantity;
    private TableStatus tableStatus;
    private TableDishesStatus tableDishesStatus;
    private AppointmentTableStatus appointmentTableStatus;
    private List<ServiceBell> serviceBells;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSplitName() {
        return splitName;
    }

    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public String getAreaSeatingFeeName() {
        return areaSeatingFeeName;
    }

    public void setAreaSeatingFeeName(String areaSeatingFeeName) {
        this.areaSeatingFeeName = areaSeatingFeeName;
    }

    public Integer getSeatingQuantity() {
        return seatingQuantity;
    }

    public void setSeatingQuantity(Integer seatingQuantity) {
        this.seatingQuantity = seatingQuantity;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public TableDishesStatus getTableDishesStatus() {
        return tableDishesStatus;
    }

    public void setTableDishesStatus(TableDishesStatus tableDishesStatus) {
        this.tableDishesStatus = tableDishesStatus;
    }

    public AppointmentTableStatus getAppointmentTableStatus() {
        return appointmentTableStatus;
    }

    public void setAppointmentTableStatus(AppointmentTableStatus appointmentTableStatus) {
        this.appointmentTableStatus = appointmentTableStatus;
    }

    public List<ServiceBell> getServiceBells() {
        return serviceBells;
    }

    public void setServiceBells(List<ServiceBell> serviceBells) {
        this.serviceBells = serviceBells;
    }

    /** Area and table name, e.g. "Hall A1-2". */
    public String getTableFullName() {
        // With a null area name the result is the table name alone. Otherwise area and name are
        // joined by one space, so "Hall" and "A1" give "Hall A1".
        String full = restaurantAreaName == null ? name : restaurantAreaName + " " + name;
        // A non-null split name goes after a dash, so "Hall A1" with split "2" gives "Hall A1-2".
        // An empty split name still adds the dash, giving "Hall A1-".
        return splitName == null ? full : full + "-" + splitName;
    }
}
