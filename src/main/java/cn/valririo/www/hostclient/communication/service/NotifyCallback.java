package cn.valririo.www.hostclient.communication.service;

import cn.valririo.www.hostclient.communication.entity.NotifyInformation;

/** Gets the host's answer to one request, on the main thread. */
public interface NotifyCallback {
    void onNotify(NotifyInformation notifyInformation);
}
