package cn.valririo.www.android_phone_pos.activity.main

import android.view.View
import cn.valririo.www.app.RamStatic
import cn.valririo.www.vo.SdkCategoryOption

/**
 * What the product lists of the selling screen do when a row's add button is tapped: the product
 * (its uid in the button's tag) goes into the sale. categoryOption is the category being shown.
 */
class MainListClicker(private val mainActivity: MainActivity) {
    lateinit var categoryOption: SdkCategoryOption
    private val addListener = View.OnClickListener { mainActivity.addProduct(it.tag as Long, null, null) }

    /** Starts on the first category. */
    fun setup() {
        RamStatic.categoryOptions.firstOrNull()?.let { categoryOption = it }
    }

    fun comboItemListener() = addListener

    fun productItemListener() = addListener

    fun cursorItemListener() = addListener
}
