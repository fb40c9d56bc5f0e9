/*
 * Gives out a newly constructed HostClient on each invoke or createHostRequestHandler call; no
 * instance is cached.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.manager.HostClient

object HostRequestHandlerFactory : () -> HostClient {
    override fun invoke(): HostClient = createHostRequestHandler()

    fun createHostRequestHandler(): HostClient = HostClient()
}
