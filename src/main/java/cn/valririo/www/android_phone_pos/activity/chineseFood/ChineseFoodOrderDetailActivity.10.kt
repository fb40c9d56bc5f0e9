/*
 * Declares a click-listening activity holding four host helpers, each built with a no-argument
 * constructor when first read.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.view.View
import cn.valririo.www.hostclient.manager.HostClient
import cn.valririo.www.hostclient.manager.HostDataHolder
import cn.valririo.www.hostclient.manager.HostOrderRequest
import cn.valririo.www.hostclient.manager.HostProductMapper

class ChineseFoodOrderDetailActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    companion object

    // Host helpers, each created on first use
    val modelManager: HostClient by lazy { HostClient() }
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads share one instance; unlike
     * modelManager, these three are private to this activity.
     */
    private val requestHelper: HostProductMapper by lazy { HostProductMapper() }
    private val modelHelper: HostDataHolder by lazy { HostDataHolder() }
    private val orderHelper: HostOrderRequest by lazy { HostOrderRequest() }
}
