/*
 * A serializable value for one table booking, read and changed through plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A booking of a table.
 */
public class AppointmentTableStatus implements Serializable {
    private long tableUid;
    private long appointmentUid;
    /**
     * The time is held as text; this class neither parses nor checks it.
     */
    private String appointmentTime;
    private int isCompleted;
    private int numberOfPeople;

    /**
     * Leaves every field at 0 or null until the setters fill it.
     */
    public AppointmentTableStatus() {
    }

    /**
     * The four-argument constructor leaves numberOfPeople at 0 until setNumberOfPeople is called.
     */
    public AppointmentTableStatus(long tableUid, long appointmentUid, String appointmentTime, int isCompleted) {
        this.tableUid = tableUid;
        this.appointmentUid = appointmentUid;
        this.appointmentTime = appointmentTime;
        this.isCompleted = isCompleted;
    }

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }
}
