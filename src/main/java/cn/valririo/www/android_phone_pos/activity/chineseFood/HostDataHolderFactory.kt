package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.core.HostDataHolder

/**
 * Passable as a () -> HostDataHolder; every invoke constructs a fresh, unshared holder.
 */
object HostDataHolderFactory : () -> HostDataHolder {
    override fun invoke(): HostDataHolder = createHostDataHolder()

    fun createHostDataHolder(): HostDataHolder = HostDataHolder()
}
