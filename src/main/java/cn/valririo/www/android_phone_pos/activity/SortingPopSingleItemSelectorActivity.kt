/*
 * Shows a pop-up list of strings passed in the intent, marks the preselected row and returns the
 * index of the tapped row. onCreate reads the title, the values, the starting index and an
 * optional map of disabled rows, then hands the values to SingleItemAdapter, whose holders read
 * selectedPosition to decide each row's check mark. A tap on a row found in the disabled map shows
 * that row's reason and keeps the screen open. Any other tap sends the index back as
 * "defaultPosition", together with the title, under RESULT_OK and finishes.
 */
package cn.valririo.www.android_phone_pos.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.log.AppLogger
import cn.valririo.www.util.StringUtils
import kotlinx.android.synthetic.main.adapter_sorting_single_radio.view.*
import kotlinx.android.synthetic.main.sorting_pop_single_item_select.*

class SortingPopSingleItemSelectorActivity : PopBaseActivity() {
    // Index of the row drawn as checked; it comes from "defaultPosition" and is 0 when that extra
    // is missing.
    private var selectedPosition = 0
    // Maps a row index to a message; a row with an entry can't be chosen, and its message is shown
    // instead.
    private var disableItems: Map<Int, String>? = null

    companion object SortingPopSingleItemSelectorCompanion {
        /** Picks one of values; the index comes back as "defaultPosition", the title as "title". */
        fun newIntent(context: Context, title: String, values: Array<out String>, defaultPosition: Int): Intent =
            Intent(context, SortingPopSingleItemSelectorActivity::class.java).putExtra("title", title)
                .putExtra("values", values).putExtra("defaultPosition", defaultPosition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sorting_pop_single_item_select)

        val title = intent.getStringExtra("title")
        val values = intent.getStringArrayExtra("values")
        selectedPosition = intent.getIntExtra("defaultPosition", 0)

        // newIntent does not put this extra; if it is absent or not a map, the safe cast gives
        // null and every row stays selectable.
        disableItems =
                (intent.getSerializableExtra("disableItems") as? Map<Int, String>)
        if (!StringUtils.isNullOrEmpty(title)) {
            title_tv.text = title
        }

        item_ls.adapter = SingleItemAdapter(values)

        item_ls.setOnItemClickListener { parent, view, position, id ->
            AppLogger.log("list setOnItemClickListener")
            disableItems?.run {

                if (isNotEmpty()) {
                    // Example: with {2: "sold out"}, tapping row 2 shows "sold out" and returns
                    // early, while tapping row 1 falls through and finishes with index 1.
                    val reason = get(position)
                    if (reason != null) {
                        showToast(reason)
                        return@setOnItemClickListener
                    }

                }

            }
            val result = Intent()
            result.putExtra("defaultPosition", position)
            // Echoes back the title this screen received, which is null if none was passed.
            result.putExtra("title", title)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    // Adapter over the given strings; each item's id is its row index.
    inner class SingleItemAdapter(private val values: Array<String>) : BaseAdapter() {

        override fun getCount(): Int {
            return values.size
        }

        override fun getItem(position: Int): Any {
            return values[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val returnView: View
            val viewHolder: ViewHolder2

            if (convertView == null) {
                returnView = View.inflate(parent.context, R.layout.adapter_sorting_single_radio, null)
            } else {
                returnView = convertView
            }

            val tag = returnView.tag
            if (tag !is ViewHolder2) {
                viewHolder = ViewHolder2(returnView)
            } else {
                viewHolder = tag
            }

            // A new holder starts at -1, so its first getView always binds; a later call skips
            // binding when the holder already shows this row.
            if (viewHolder.position != position) {
                viewHolder.bind(position)
            }

            return returnView
        }

        inner class ViewHolder2(private val itemView: View) {
            var position = -1

            fun bind(position: Int) {
                itemView.name_tv.text = values[position]
                // Only the row equal to selectedPosition is activated, which the row layout can
                // use to draw the check.
                val checked = selectedPosition == position
                itemView.check_iv.isActivated = checked
                this.position = position
            }
        }
    }
}
