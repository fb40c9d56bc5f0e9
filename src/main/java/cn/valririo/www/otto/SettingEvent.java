package cn.valririo.www.otto;

/** A setting was changed; type 117: the items the table cards show. */
public class SettingEvent {
    public int type;
}
