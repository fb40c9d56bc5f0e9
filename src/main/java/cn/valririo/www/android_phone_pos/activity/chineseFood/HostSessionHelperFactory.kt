/*
 * Gives out a newly constructed HostDataHolder on each invoke or createHostSessionHelper call;
 * nothing is cached between calls.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.manager.HostDataHolder

object HostSessionHelperFactory : () -> HostDataHolder {
    override fun invoke(): HostDataHolder = createHostSessionHelper()

    fun createHostSessionHelper(): HostDataHolder = HostDataHolder()
}
