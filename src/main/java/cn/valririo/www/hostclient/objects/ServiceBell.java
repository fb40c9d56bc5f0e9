/*
 * Carries one table's call for service as plain fields, tied to a sitting by tableStatusUid.
 * Identity rests on the uid alone, so two copies of the same call count as one in sets and maps
 * even when their other fields differ.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/**
 * A call for service from a table. Two calls are equal when they have the same uid.
 */
public class ServiceBell implements Serializable {
    private long uid;
    private long tableStatusUid;
    private String syncDateTime;
    private String serviceItems;
    private String tableNo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTableStatusUid() {
        return tableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.tableStatusUid = tableStatusUid;
    }

    public String getSyncDateTime() {
        return syncDateTime;
    }

    public void setSyncDateTime(String syncDateTime) {
        this.syncDateTime = syncDateTime;
    }

    public String getServiceItems() {
        return serviceItems;
    }

    public void setServiceItems(String serviceItems) {
        this.serviceItems = serviceItems;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    @Override
    public boolean equals(Object o) {
        // Only uid is compared, so a call with changed serviceItems or syncDateTime still equals
        // its older copy; instanceof makes null give false.
        return o instanceof ServiceBell && ((ServiceBell) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal calls always share a hash.
        return Long.hashCode(uid);
    }
}
