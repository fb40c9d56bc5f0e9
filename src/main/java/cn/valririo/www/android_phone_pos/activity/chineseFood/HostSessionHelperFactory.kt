package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.core.HostSessionHelper

/**
 * Passable as a () -> HostSessionHelper; every invoke constructs a fresh, unshared helper.
 */
object HostSessionHelperFactory : () -> HostSessionHelper {
    override fun invoke(): HostSessionHelper = createHostSessionHelper()

    fun createHostSessionHelper(): HostSessionHelper = HostSessionHelper()
}
