package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A training picture of an AI sync command.
 */
public class ParamV4 implements Serializable {
    private String url;

    public String getUrl() { return url; }
}
