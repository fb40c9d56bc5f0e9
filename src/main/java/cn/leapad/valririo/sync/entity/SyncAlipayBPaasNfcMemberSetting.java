/*
 * Carries one NFC member-card setting as a userId and four identifier strings, copied in and out
 * through setters and getters without checks.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * An Alipay NFC member-card setting (alipaybpaasnfcmembersetting table).
 */
public class SyncAlipayBPaasNfcMemberSetting implements Serializable {
    /**
     * Primitive int, so it reads 0 until set, while the four String fields read null instead.
     */
    private int userId;
    /**
     * Each String setter stores whatever it is given, including null or an empty string.
     */
    private String merId;
    private String templateId;
    private String spiAppId;
    private String appId;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public String getMerId() { return merId; }

    public void setMerId(String merId) { this.merId = merId; }

    public String getTemplateId() { return templateId; }

    public void setTemplateId(String templateId) { this.templateId = templateId; }

    public String getSpiAppId() { return spiAppId; }

    public void setSpiAppId(String spiAppId) { this.spiAppId = spiAppId; }

    public String getAppId() { return appId; }

    public void setAppId(String appId) { this.appId = appId; }
}
