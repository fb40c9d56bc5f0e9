package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import cn.valririo.www.android_phone_pos.base.BaseFragment

/** A page of a counting screen: knows whether it is the page shown and refreshes its counts. */
open class BaseCheckingFragment : BaseFragment() {
    var isShowing = false
        private set
    protected var zeroStockHidden = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isShowing = isVisibleToUser
    }

    /** Shows the latest counts. */
    open fun refresh() {
        refreshCheckedList()
    }

    open fun refreshCheckedList() {
    }

    fun setHideZeroStock(hide: Boolean) {
        zeroStockHidden = hide
        if (rootView != null) refresh()
    }

    fun isPageActive(): Boolean = isAdded && activity?.isFinishing == false
}
