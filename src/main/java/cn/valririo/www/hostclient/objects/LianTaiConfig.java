package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/**
 * A group of combined (linked) tables, known by its mark number.
 */
public class LianTaiConfig implements Serializable {
    private String markNo;
    private String title;

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
