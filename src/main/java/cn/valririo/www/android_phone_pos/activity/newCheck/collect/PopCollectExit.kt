/*
 * Each of three buttons sets one result code and finishes. RESULT_OK is -1 and RESULT_CANCELED is
 * 0, so the caller can tell the discard result of 1 apart from both.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.app.Activity
import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R

/** How to leave the counting screen: keep the count (RESULT_OK), drop it (1), or stay (cancelled). */
class PopCollectExit : PopBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_collect_exit)
        findViewById<android.view.View>(R.id.keep_tv).setOnClickListener { close(Activity.RESULT_OK) }
        findViewById<android.view.View>(R.id.discard_tv).setOnClickListener { close(1) }
        findViewById<android.view.View>(R.id.cancel_tv).setOnClickListener { close(Activity.RESULT_CANCELED) }
    }

    private fun close(result: Int) {
        setResult(result)
        finish()
    }
}
