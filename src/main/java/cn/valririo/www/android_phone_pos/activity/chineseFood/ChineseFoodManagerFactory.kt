/*
 * Supplies a new HostClient instance on every createManager call, with nothing cached.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.manager.HostClient

object ChineseFoodManagerFactory {
    fun createManager() = HostClient()
}
