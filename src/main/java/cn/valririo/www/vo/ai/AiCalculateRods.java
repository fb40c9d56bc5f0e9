/*
 * Serializable holder of one user's pair of last-modified times, one for the rknn model and one
 * for the code, set and read through plain accessors.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * Times the user's recognition model and code were last changed (tableAiCalculateRods table).
 */
public class AiCalculateRods implements Serializable {
    private int userId;
    /**
     * Stored as a string, so this class checks no format and comparing two times is left to
     * callers.
     */
    private String rknnLastModifiedTime;
    private String codeLastModifiedTime;

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public String getRknnLastModifiedTime() { return rknnLastModifiedTime; }

    public void setRknnLastModifiedTime(String rknnLastModifiedTime) { this.rknnLastModifiedTime = rknnLastModifiedTime; }

    public String getCodeLastModifiedTime() { return codeLastModifiedTime; }

    public void setCodeLastModifiedTime(String codeLastModifiedTime) { this.codeLastModifiedTime = codeLastModifiedTime; }
}
