/*
 * Returns a fresh HostDataHolder on each createState call, the same type that DataHolderFactory
 * builds.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.hostclient.manager.HostDataHolder

object StateFactory {
    fun createState() = HostDataHolder()
}
