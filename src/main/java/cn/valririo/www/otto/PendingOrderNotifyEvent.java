package cn.valririo.www.otto;

import cn.valririo.www.hostclient.communication.entity.NotifyInformation;

/** A notice from the restaurant host, posted on the bus for the screens that show its orders. */
public class PendingOrderNotifyEvent {
    private final NotifyInformation notifyInformation;

    public PendingOrderNotifyEvent(NotifyInformation notifyInformation) {
        this.notifyInformation = notifyInformation;
    }

    public NotifyInformation getNotifyInformation() {
        return notifyInformation;
    }
}
