/*
 * Shows a numeric keypad dialog for editing one whole number that starts from the "number" extra,
 * and returns the result to the caller. onCreate reads the extras, fills the title and number
 * views, and attaches the keyboard fragment so it edits num_tv. There are two exits. The
 * keyboard's "OK" action returns the parsed number with "type" and "target" unchanged as
 * RESULT_OK. The close button returns RESULT_CANCELED with no data. The keyboard writes straight
 * into num_tv, so the result is read back from that view's text.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import me.grantland.widget.AutofitTextView

/**
 * 数字键盘输入界面
 *
 * 调用此Activity时通过bundle传输：
 * "number",初始数字，类型为int
 * "title",标题，类型为string
 * "type",类型，类型为int
 * "target",目标，类型为int
 *
 * 数字输入结束后通过回调传回的bundle输出：
 * "number",最终数字，类型为int
 * "type",类型，类型为int
 * "target",目标，类型为int
 *
 */
class PopNumInputActivity : ChineseFoodPopBaseActivity() {
    private var keyboardFragment: NumberKeyboardFragment? = null

    /**
     * Holds the number shown on open; it is replaced by the parsed text only when OK is pressed.
     */
    private var num = 0
    private var startNumber = 0
    private var type = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_num_input)

        num = intent.getIntExtra("number", 0)
        type = intent.getIntExtra("type", 0)
        // target is only echoed back, so it stays a local that the OK listener captures.
        val target = intent.getIntExtra("target", 0)
        startNumber = num
        val title = intent.getStringExtra("title")

        val nameTv = findViewById<AutofitTextView>(R.id.name_tv)
        nameTv.text = title
        val numTv = findViewById<TextView>(R.id.num_tv)
        numTv.text = num.toString()

        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment!!.setStyle(1)
        keyboardFragment!!.setInputType(1)
        addFragment(keyboardFragment!!, R.id.keyboard_fl, false)
        // The keyboard is bound to the same num_tv whose text the OK branch parses.
        keyboardFragment!!.selectInput(findViewById(R.id.num_tv))
        keyboardFragment!!.setActionListener { action ->
            when (action) {
                "OK" -> {
                    // An empty view yields 0; for example, deleting "12" completely and pressing
                    // OK returns number 0.
                    num = if (numTv.length() > 0) {
                        Integer.parseInt(numTv.text.toString())
                    } else {
                        0
                    }
                    // This local shadows the activity's own intent property, so the extras below
                    // go into a fresh result Intent.
                    val intent = Intent()
                    intent.putExtra("number", num)
                    intent.putExtra("type", type)
                    intent.putExtra("target", target)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                else -> {}
            }
        }

        val closeIb = findViewById<ImageButton>(R.id.close_ib)
        closeIb.setOnClickListener {
            // Cancelling attaches no extras, so the caller only gets number, type and target with
            // RESULT_OK.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

    }

    companion object
}
