/*
 * Returns a fresh HostDataHolder on each createDataHolder call; nothing is shared or cached.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.manager.HostDataHolder

object DataHolderFactory {
    fun createDataHolder() = HostDataHolder()
}
