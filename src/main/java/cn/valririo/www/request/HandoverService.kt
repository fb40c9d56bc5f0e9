package cn.valririo.www.request

import android.content.Context
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.http.ApiUrls
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.DateTimeUtil

/** Hands the shift of the cashier logged in over on the back end. */
object HandoverService {
    /** The answer comes as a LoadingEvent of the tag: status 1 and callBackCode 1 when handed over, else status 2 and msg. */
    @JvmStatic
    fun startHandover(context: Context, cash: Any?, tag: String) {
        val cashier = RamStatic.cashierData.loginCashier
        val params = HashMap<String, Any?>(ApiUrls.commonParams)
        params["account"] = RamStatic.loginAccount?.account
        params["cashierUid"] = cashier.uid
        params["loginDatetime"] = RamStatic.cashierData.loginDatetime
        params["handoverDatetime"] = DateTimeUtil.getDateTimeStr()
        params["cash"] = cash
        val request = ApiRequest<Any>(ApiUrls.buildUrl(ApiUrls.baseUrl, "pos/v1/cashier/handover"), params, null, tag)
        request.setResponseListener { post(tag, if (it.isSuccess) 1 else 2, it.allErrorMessage) }
            .setErrorListener { post(tag, 2, it.message) }
        ManagerApp.getRequestQueue().add(request)
    }

    private fun post(tag: String, status: Int, msg: String?) {
        val event = LoadingEvent()
        event.tag = tag
        event.status = status
        event.callBackCode = if (status == 1) 1 else 0
        event.msg = msg
        BusProvider.getInstance().post(event)
    }
}
