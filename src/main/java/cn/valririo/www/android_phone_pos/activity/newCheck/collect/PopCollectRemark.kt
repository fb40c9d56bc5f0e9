/*
 * Lets the user type a remark in a popup and return it to whoever opened the popup. Cancel hides
 * the keyboard and calls cancel(). OK hides the keyboard, puts the field's text in the "remark"
 * extra, sets RESULT_OK and finishes. A text watcher keeps a counter view showing the current
 * length over 60. Every view is looked up through getCachedView, which stores each one by id after
 * its first lookup.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.android_phone_pos.webOrderSorting.R.id as ViewIds
import cn.valririo.www.util.ClickGuard

class PopCollectRemark : PopBaseActivity() {
    companion object {
    }

    /**
     * Map from view id to view, left null until the first getCachedView call creates it.
     */
    private var cachedViews: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_collect_remark)

        getCachedView(ViewIds.cancel_tv)!!.setOnClickListener { 
            ClickGuard.hideKeyboard(getCachedView(ViewIds.remark_et) as EditText?)
            cancel()
        }
        getCachedView(ViewIds.ok_tv)!!.setOnClickListener { 
            ClickGuard.hideKeyboard(getCachedView(ViewIds.remark_et) as EditText?)
            val i = Intent()
            // The text is read when OK is tapped, so the result holds whatever the field contains
            // at that moment, including an empty string.
            i.putExtra("remark", (getCachedView(ViewIds.remark_et) as EditText).text.toString())
            setResult(Activity.RESULT_OK, i)
            finish()
        }
        (getCachedView(ViewIds.remark_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }

                // Empty text shows "0/60" and clears the counter's selected state. Otherwise the
                // length is shown and the counter is selected, so typing "abc" gives "3/60".
                if (TextUtils.isEmpty(s.toString())) {
                    (getCachedView(ViewIds.counts) as TextView).text = "0/60"
                    (getCachedView(ViewIds.counts) as TextView).isSelected = false
                } else {
                    (getCachedView(ViewIds.counts) as TextView).text = "${s.length}/60"
                    (getCachedView(ViewIds.counts) as TextView).isSelected = true
                }
            }
        })
    }

    // Looks up a view by id once and caches it
    fun getCachedView(viewId: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        var view = cachedViews!![viewId]
        // A null result from findViewById is stored as well, but it reads back as null, so a
        // missing id is looked up again on every call.
        if (view == null) {
            view = findViewById(viewId)
            cachedViews!![viewId] = view
        }
        return view
    }
}
