package cn.valririo.www.hostclient.communication.common;

/** A notice from the host: the result of this device's own action, or a change another device made (sync). */
public enum NotifyType {
    NOTIFY_ACTION, NOTIFY_SYNC
}
