package cn.valririo.www.http.vo

/**
 * A back-end answer: whether it succeeded, its messages and its result.
 */
class ApiRespondData<out T>(val isSuccess: Boolean, val messages: List<String>?, val result: Any?) {
    val allErrorMessage: String
        get() = messages?.joinToString("\n") ?: ""
}
