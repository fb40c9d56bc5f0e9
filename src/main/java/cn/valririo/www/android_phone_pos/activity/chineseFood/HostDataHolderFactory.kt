/*
 * Stateless singleton handing out a fresh HostDataHolder per call, so no two callers ever get the
 * same holder.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.manager.HostDataHolder

object HostDataHolderFactory : () -> HostDataHolder {
    override fun invoke(): HostDataHolder = createHostDataHolder()

    fun createHostDataHolder(): HostDataHolder = HostDataHolder()
}
