/*
 * Stateless singleton handing out a fresh HostClient per call, usable wherever a () -> HostClient
 * is expected.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.manager.HostClient

object HostClientFactory : () -> HostClient {
    override fun invoke(): HostClient = createHostClient()

    fun createHostClient(): HostClient = HostClient()
}
