package cn.valririo.www.hostclient.manager

import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.communication.extension.HostClientExtension
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent

/**
 * A table's checkout on the host: the host locks the table while one device takes the payment
 * (requestCheckout), then marks the order paid (completeCheckout, action 2007, reported to tag) or
 * lets it go (cancelCheckout).
 */
class HostDataHolder(private val tag: String = "") {

    fun requestCheckout(tableStatus: TableStatus, callback: (Int, String) -> Unit) {
        HostClientExtension.getInstance().send(1005, mapOf("tableStatusUid" to tableStatus.uid)) { callback(it.code, it.msg ?: "") }
    }

    fun requestTableStatus(tableStatus: TableStatus, callback: (Int, String) -> Unit) {
        HostClientExtension.getInstance().send(1007, mapOf("tableStatusUid" to tableStatus.uid)) { callback(it.code, it.msg ?: "") }
    }

    fun completeCheckout(tableStatus: TableStatus, ticketSn: String? = null) {
        HostClientExtension.getInstance().send(2007, mapOf("tableStatusUid" to tableStatus.uid, "ticketSn" to ticketSn)) { info ->
            info.callbackData = NotifyInformation.CallbackData(tag, 2007, 0)
            BusProvider.getInstance().post(PendingOrderNotifyEvent(info))
        }
    }

    fun cancelCheckout(tableStatus: TableStatus) {
        HostClientExtension.getInstance().send(1006, mapOf("tableStatusUid" to tableStatus.uid)) { }
    }
}
