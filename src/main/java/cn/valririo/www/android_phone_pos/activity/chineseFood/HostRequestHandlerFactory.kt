package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.core.HostRequestHandler

/**
 * Passable as a () -> HostRequestHandler; every invoke constructs a fresh, unshared handler.
 */
object HostRequestHandlerFactory : () -> HostRequestHandler {
    override fun invoke(): HostRequestHandler = createHostRequestHandler()

    fun createHostRequestHandler(): HostRequestHandler = HostRequestHandler()
}
