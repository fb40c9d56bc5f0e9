/*
 * Holds a member's uid, name and phone as a plain mutable bean with no checks, so name and tel
 * stay null and uid stays 0 until their setters run.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A member (customer).
 */
public class SdkCustomer implements Serializable {
    private long uid;
    private String name;
    private String tel;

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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
