/*
 * Function singleton that does nothing when called, for places that require a () -> Unit callback.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

object NoOpAction : () -> Unit {
    override fun invoke() = noOp()

    fun noOp() {}
}
