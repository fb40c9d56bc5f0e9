/*
 * Sets the order in which the restaurant screens handle their shared events. The title icons are
 * wired after the subclass has set its layout. onRefreshData runs on every resume. The back key
 * and the left icon both end in exitWithResult, which only finishes the screen unless a subclass
 * overrides it.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.base.BaseActivity

/**
 * Base of the restaurant screens: a tag that names this screen's host requests, the title bar's
 * back and right icon, and onRefreshData each time the screen shows.
 */
open class ChineseFoodBaseActivity : BaseActivity() {
    val requestTags: MutableSet<String> = HashSet()
    var blockBackKey = false
    val baseActivity: Activity get() = this
    val activity: Activity get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /** Runs before the layout is set. */
    open fun beforeSetContentView() {
    }

    /**
     * The icons are wired in onPostCreate, after a subclass's onCreate has set its layout; when
     * the layout has no such icon, findViewById returns null and the ?. skips the listener.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<View>(R.id.left_iv)?.setOnClickListener { onTitleLeftClick(it) }
        findViewById<View>(R.id.right_2_iv)?.setOnClickListener { onTitleRightIconClick(it) }
    }

    override fun onResume() {
        super.onResume()
        onRefreshData()
    }

    open fun onRefreshData(): Boolean = true

    open fun onTitleRightIconClick(view: View?) {
    }

    override fun onTitleLeftClick(view: View?) {
        exitWithResult()
    }

    /**
     * The back key goes through onTitleLeftClick with a null view, so overriding either
     * onTitleLeftClick or exitWithResult changes the back key too.
     */
    override fun onBackPressed() {
        onTitleLeftClick(null)
    }

    open fun exitWithResult() {
        finish()
    }

    /**
     * requestTags is a set, so adding the same tag twice keeps one entry.
     */
    fun addRequestTag(requestTag: String) {
        requestTags.add(requestTag)
    }

    /**
     * A null message shows an empty toast instead of failing.
     */
    fun showToastText(msg: String?) {
        showToast(msg ?: "")
    }

    fun showErrorMessage(msg: String) {
        showToast(msg)
    }

    /**
     * The attributes are changed and then assigned back to the window, which is what makes the
     * window apply the new alpha.
     */
    fun setWindowAlpha(alpha: Float) {
        window.attributes = window.attributes.apply { this.alpha = alpha }
    }
}
