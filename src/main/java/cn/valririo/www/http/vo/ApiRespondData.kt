package cn.valririo.www.http.vo

/**
 * A back-end answer: whether it succeeded, its messages and its result; raw is the answer's JSON text
 * and tag the request's tag.
 */
class ApiRespondData<out T>(val isSuccess: Boolean, val messages: List<String>?, val result: Any?) {
    var raw: String? = null
    var tag: String? = null

    val allErrorMessage: String
        get() = messages?.joinToString("\n") ?: ""
}
