/*
 * Holds one stored command as five string columns: its uid, message type, raw JSON body, status
 * and receive time. Because all are plain strings, any parsing of json, status or receiveTime is
 * left to the code that reads them. Every field is null until its setter runs.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A received AI sync command waiting to run (learnedListManagement table).
 */
public class LearnedListManagement implements Serializable {
    private String uid;
    private String msgType;
    private String json;
    private String status;
    private String receiveTime;

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getMsgType() { return msgType; }

    public void setMsgType(String msgType) { this.msgType = msgType; }

    public String getJson() { return json; }

    public void setJson(String json) { this.json = json; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getReceiveTime() { return receiveTime; }

    public void setReceiveTime(String receiveTime) { this.receiveTime = receiveTime; }
}
