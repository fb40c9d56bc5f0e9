/*
 * Shows the shelves of a scheme, by name and number, from ShelvesStocktakingManager. Tapping a
 * shelf makes one of its tasks current, and prepare loads its data; only on success does the
 * date-range dialog open the collecting-mode screen. The title's right button collects every
 * submitted task of all shelves and passes them to the history screen as JSON.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.SimpleAdapter
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.StocktakingShelvesSetting

/**
 * The shelves of a scheme (extra "args": its uid), from the tasks ShelvesStocktakingManager loaded:
 * a shelf opens the counting of its new task; History lists the scheme's submitted tasks.
 */
class CheckDataCollectAreaActivity : BaseActivity() {
    /**
     * Loaded once in onCreate, this list is reused by the click handler and the history button.
     */
    private lateinit var shelves: List<StocktakingShelvesSetting>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_data_collect_area)
        initTitleBar()
        // A missing args extra asks for scheme 0.
        shelves = ShelvesStocktakingManager.instance.getTasksForScheme(intent.getLongExtra("args", 0))
        val listView = findViewById<ListView>(R.id.lv)
        listView.adapter = SimpleAdapter(this, shelves.map { mapOf("name" to it.name, "number" to it.number) },
            android.R.layout.simple_list_item_2, arrayOf("name", "number"), intArrayOf(android.R.id.text1, android.R.id.text2))
        listView.setOnItemClickListener { _, _, position, _ -> openShelf(shelves[position]) }
    }

    private fun openShelf(shelf: StocktakingShelvesSetting) {
        // The first task with status 0 is chosen, otherwise the first task. setTask must run
        // before prepare, which works on the current task.
        ShelvesStocktakingManager.instance.setTask(shelf.tasks.firstOrNull { it.status == 0 } ?: shelf.tasks[0])
        ShelvesStocktakingManager.instance.prepare(object : CollectingData.Callback {
            override fun onSuccess() {
                DateRangeDialog.openActivity(this@CheckDataCollectAreaActivity, Intent(this@CheckDataCollectAreaActivity, CheckDataCollectingModeActivity::class.java))
            }
        })
    }

    override fun onTitleRightClick(view: View) {
        // Tasks with status 1 count as submitted, gathered across all shelves.
        val submitted = shelves.flatMap { it.tasks }.filter { it.status == 1 }
        startActivity(Intent(this, CheckDataCollectHistoryActivity::class.java)
            .putExtra(CheckDataCollectHistoryActivity.KEY_TASKS, GsonUtil.getGson().toJson(submitted)))
    }
}
