/*
 * Connects BaseDialogFragment listener callbacks to the HostCommunicationService singleton, which
 * is looked up on each call, so a dialog can send confirm and dismiss to the host communication
 * layer without keeping its own reference to the service.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.content.Intent
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.hostclient.communication.service.HostCommunicationService

class DialogCallback : BaseDialogFragment.DialogListener {
    /**
     * Confirm and dismiss forward to the service singleton; cancel does nothing.
     */
    override fun onConfirm(args: Intent?) {
        HostCommunicationService.getInstance().handleConfirm()
    }

    override fun onCancel() {}

    override fun onDismiss() {
        HostCommunicationService.getInstance().handleDismiss()
    }
}
