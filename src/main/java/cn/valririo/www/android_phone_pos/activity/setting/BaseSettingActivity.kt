package cn.valririo.www.android_phone_pos.activity.setting

import android.content.Context
import android.view.View
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseActivity

/**
 * Base of the settings screens: leaving the screen (back or the title's back icon) goes through
 * exit, where a screen saves what was changed.
 */
open class BaseSettingActivity : BaseActivity() {
    val ctx: Context get() = this

    fun bindBaseViews() {
        findViewById<View>(R.id.left_iv)?.setOnClickListener { exit() }
    }

    open fun exit() {
        finish()
    }

    override fun onBackPressed() {
        exit()
    }
}
