package cn.valririo.www.request

import android.app.Activity
import cn.valririo.www.http.ApiRequests
import cn.valririo.www.http.callback.ApiResultCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CustomerAttachedInfo
import cn.valririo.www.vo.SdkCustomer
import com.android.volley.Response

/** Members (customers) from the back-office API. */
object CustomerApi {
    /** The member; the answer comes on the bus with the tag. */
    @JvmStatic
    fun queryCustomer(customerUid: String, tag: String) {
        ApiRequests.send<SdkCustomer>("pos/v1/customer/get", mapOf("customerUid" to customerUid), SdkCustomer::class.java, tag)
    }

    /** The member's cards, coupons...; the answer comes on the bus tagged tag + "customerAttachedInfo". */
    @JvmStatic
    fun queryCustomerAttachedInfo(tag: String, customerUid: Long) {
        ApiRequests.send<CustomerAttachedInfo>("pos/v1/customer/attachedInfo", mapOf("customerUid" to customerUid),
            CustomerAttachedInfo::class.java, tag + "customerAttachedInfo")
    }

    @JvmStatic
    fun queryCustomer(activity: Activity, customerUid: String, callback: ApiResultCallback) {
        ApiRequests.send<SdkCustomer>("pos/v1/customer/get", mapOf("customerUid" to customerUid), SdkCustomer::class.java, activity.javaClass.simpleName)
            .setResponseListener(Response.Listener<ApiRespondData<SdkCustomer>> { callback.success(it) })
            .setErrorListener(Response.ErrorListener { callback.error(ApiRespondData<Any>(false, listOfNotNull(it.message), null, null, null, it)) })
    }
}
