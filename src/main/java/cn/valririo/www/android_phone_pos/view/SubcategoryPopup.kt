/*
 * Shows a category's child categories as a drop-down list and reports the child that is tapped.
 * show maps each child to a name with getOptionName, fills a ListView with those names and opens a
 * focusable PopupWindow under the anchor. A tap closes the pop-up and then calls
 * onChildCategorySelected with the parent's name and the chosen child; subclasses can override
 * both open methods.
 */
package cn.valririo.www.android_phone_pos.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import cn.valririo.www.vo.SdkCategoryOption

/**
 * Lists a category's child categories under its row; the one picked goes to onChildCategorySelected
 * with the parent's name.
 */
open class SubcategoryPopup {
    open fun onChildCategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
    }

    /**
     * Uses the name from geteShopDisplayName and falls back to the category's own name when that
     * is null.
     */
    open fun getOptionName(option: SdkCategoryOption): String = option.geteShopDisplayName() ?: option.sdkCategory.name

    fun show(activity: Activity, anchor: View?, option: SdkCategoryOption, children: List<SdkCategoryOption>) {
        val list = ListView(activity)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, children.map { getOptionName(it) })
        val popup = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        list.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            // List positions follow the order of children, so a tap at position 1 with children
            // [A, B] passes B, after the pop-up has already been dismissed.
            onChildCategorySelected(getOptionName(option), children[position])
        }
        // With no anchor, the pop-up drops below the window's decor view.
        popup.showAsDropDown(anchor ?: activity.window.decorView)
    }
}
