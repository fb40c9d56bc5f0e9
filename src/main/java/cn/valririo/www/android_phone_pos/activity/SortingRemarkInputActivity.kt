/*
 * Edits a short free-text remark in a pop-up and hands it back to the caller. onCreate fills the
 * field from the "remark" extra, puts the cursor at its end, and keeps a counter of typed and
 * remaining characters out of 50 updated on every change. The clear button empties the field. The
 * save button hides the keyboard and returns the trimmed text under "remark" with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtils
import kotlinx.android.synthetic.main.activity_sorting_remark_input.*

class SortingRemarkInputActivity : PopBaseActivity(), View.OnClickListener {

    companion object SortingRemarkInputCompanion;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sorting_remark_input)

        ValririoApp.app.addActivity(this)

        val remarkText = intent.getStringExtra("remark")
        // Stays 0 when no remark was passed, so the counter starts at "0/50".
        var length = 0
        if (!StringUtils.isNullOrEmpty(remarkText)) {
            length = remarkText!!.length

            remark_et.setText(remarkText)
            remark_et.setSelection(remarkText.length)
        }
        // Example: a passed remark "abc" shows "3/47".
        notice_tv.text = "$length/${50 - length}"
        remark_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                notice_tv.text = "${s.length}/${50 - s.length}"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        clear_btn.setOnClickListener(this)
        save_btn.setOnClickListener(this)
    }

    override fun onDestroy() {

        // Hides the keyboard whenever the screen goes away, including when it closes without
        // saving.
        ClickGuard.hideKeyboard(remark_et)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Clicks that arrive with no view are ignored.
        if (id == null) {
            return
        }

        when (id) {
            R.id.clear_btn -> {
                // Clearing the field also fires the text watcher, which resets the counter to
                // "0/50".
                remark_et.setText("")
            }

            R.id.save_btn -> {
                ClickGuard.hideKeyboard(remark_et)
                val data = Intent()
                // Strips leading and trailing spaces and control characters before returning the
                // remark.
                data.putExtra("remark", remark_et.text.toString().trim { it <= ' ' })
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}
