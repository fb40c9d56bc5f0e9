package cn.valririo.www.http.vo

import com.android.volley.VolleyError

/**
 * An answer of the back-office API: success, its messages and result; with the request's tag, the
 * raw body and the network error when there was one.
 */
class ApiRespondData<out T>(val isSuccess: Boolean, val messages: List<String>?, val result: Any?,
                            val tag: String? = null, val raw: String? = null, val volleyError: VolleyError? = null) {
    val allErrorMessage: String
        get() = messages?.joinToString("\n") ?: ""
}
