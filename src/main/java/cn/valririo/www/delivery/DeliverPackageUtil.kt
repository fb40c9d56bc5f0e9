package cn.valririo.www.delivery

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.http.callback.ApiResultCallback
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.vo.TakeoutDeliverOrderDetail
import cn.valririo.www.vo.web_order.OrderDeliveryType
import cn.valririo.www.vo.web_order.ProductOrderAndItems

/**
 * How web orders are delivered: the delivery-type filters, the packages of a platform, the order and
 * deliver-order lookups at the back end.
 */
object DeliverPackageUtil {
    /** deliveryType of self pickup (1) and appointed self pickup (2); anything else is delivered. */
    private val selfPickupTypes = intArrayOf(1, 2)

    @JvmStatic
    fun getDeliveryOrder() = OrderDeliveryType(ResourceUtil.getString(cn.valririo.www.android_phone_pos.R.string.takeout_order_delivery), 0)

    @JvmStatic
    fun getSelfPickupType() = OrderDeliveryType(ResourceUtil.getString(cn.valririo.www.android_phone_pos.R.string.delivery_self), *selfPickupTypes)

    /** An order that is delivered (not picked up) needs a delivery type chosen. */
    @JvmStatic
    fun needsDeliverTypeChoice(order: ProductOrderAndItems) = order.deliveryType == null || order.deliveryType !in selfPickupTypes

    /** What the package dialog of a platform shows: the platform's name. */
    @JvmStatic
    fun getPackageInfo(platform: Int): String? = ResourceUtil.getDeliveryPlatform(platform)

    /** Fetches an order as the back end holds it (result: the order); the request is already queued. */
    @JvmStatic
    fun queryOrderInfo(path: String, orderNo: String): ApiRequest<Any> {
        val params = HashMap<String, Any>(ApiUrls.commonParams)
        params["orderNo"] = orderNo
        val request = ApiRequest<Any>(ApiUrls.buildUrl(ApiUrls.baseUrl, path), params, ProductOrderAndItems::class.java, null)
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    /** The back end's copy of the order, keeping the local id; null when the result is no order. */
    @JvmStatic
    fun mergeOrderInfo(result: Any?, current: ProductOrderAndItems?): ProductOrderAndItems? {
        val order = result as? ProductOrderAndItems ?: return null
        order.id = current?.id ?: order.id
        return order
    }

    /** The state of a deliver order at its platform (result: [TakeoutDeliverOrderDetail]). */
    @JvmStatic
    fun queryDeliverOrder(uid: Long, type: Int, callback: ApiResultCallback) {
        val params = HashMap<String, Any>(ApiUrls.commonParams)
        params["uid"] = uid
        params["type"] = type
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiUrls.buildUrl(ApiUrls.baseUrl, "deliverService/queryDeliverOrder"),
            params, TakeoutDeliverOrderDetail::class.java, null).setCallback(callback))
    }
}
