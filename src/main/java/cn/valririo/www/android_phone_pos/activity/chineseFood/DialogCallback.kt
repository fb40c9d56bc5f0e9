package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.content.Intent
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.hostclient.communication.service.HostCommunicationService

class DialogCallback : BaseDialogFragment.DialogListener {
    /**
     * Only confirm acts, forwarding to the service singleton; cancel and dismiss do nothing.
     */
    override fun onConfirm(args: Intent?) {
        HostCommunicationService.getInstance().handleConfirm()
    }

    override fun onCancel() {}

    override fun onDismiss() {}
}
