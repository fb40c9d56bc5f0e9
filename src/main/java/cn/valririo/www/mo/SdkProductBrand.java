/*
 * Mirrors one brand row as a get/set bean with two identifiers, an int id and a long uid, plus the
 * owner's userId, the name and the creation time as a string. Nothing here ties id to uid or
 * checks any value.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A product brand (productBrand table).
 */
public class SdkProductBrand implements Serializable {
    private int id;
    private int userId;
    private long uid;
    private String name;
    private String createdDateTime;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getCreatedDateTime() { return createdDateTime; }

    public void setCreatedDateTime(String createdDateTime) { this.createdDateTime = createdDateTime; }
}
