/*
 * Runs the refund and exchange selling screen: a category list, a product list for the chosen
 * category, a bar with refund and exchange totals, and a checkout button. onViewCreated sets the
 * selling mode to 2, wires the listeners, and posts a click on the first category. That click goes
 * through showCategoryProducts, which picks a product source from the category uid, and then
 * through updateFooterState. Selling state is shared through RamStatic.sellingMrg: the mode
 * buttons write isExchangeMode and recalculate, and a RefreshEvent of type 19 redraws the totals
 * and adapters. Leaving the screen puts the mode back to 1 with exchange off; the fragment owns
 * the product cursor and closes it before each replacement and in onDestroyView.
 */
package cn.valririo.www.android_phone_pos.activity.main.refund

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutHelper
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter
import cn.valririo.www.android_phone_pos.activity.main.ComboGroupAdapter
import cn.valririo.www.android_phone_pos.activity.main.MainActivity
import cn.valririo.www.android_phone_pos.activity.main.MainListClicker
import cn.valririo.www.android_phone_pos.activity.main.ProductCursorAdapter
import cn.valririo.www.android_phone_pos.activity.main.ProductListAdapter
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.view.SubcategoryPopup
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductManager
import cn.valririo.www.log.AppLogger
import cn.valririo.www.manager.feature.FeatureSwitch
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.helper.ProductSpecUtil
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ResourceUtil
import cn.valririo.www.vo.SdkCategoryOption
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.fragment_refund_mode.*

class RefundModeFragment : BaseFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): RefundModeFragment {
            return RefundModeFragment()
        }
    }


    // Each adapter is built only when its kind of category is shown: combo groups for -998, the
    // full product list for -997, and a cursor for the rest. The fields are nullable so refreshes
    // use safe calls and skip any adapter not built yet.
    private var categoryAdapter: CategoryAdapter? = null
    private var comboAdapter: ComboGroupAdapter? = null
    private var cursorAdapter: ProductCursorAdapter? = null
    private var productAdapter: ProductListAdapter? = null
    // This cursor backs cursorAdapter and belongs to this fragment. closeCursor releases it before
    // a new query replaces it and again when the view is destroyed.
    private var cursor: Cursor? = null
    private val tableProduct = ProductManager.getInstance()
    // Set in initFooterView during onViewCreated, before any listener that calls updateFooterState
    // can fire.
    private lateinit var footViewTv: TextView
    private lateinit var footerView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is kept because showMoreMenu later uses it as the parent when inflating the
        // popup layout.
        rootView = inflater.inflate(R.layout.fragment_refund_mode, container, false)
        initView()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Mode 2 is written before the listeners and the first recalculation run, so they all see
        // it. exitRefundMode writes 1 back.
        RamStatic.sellingMrg.sellingMode = 2
        initFooterView()

        back_iv.setOnClickListener {
            back()
        }

        // While ProductSpecUtil.isLocked holds, the change is undone by checking the button for
        // the stored isExchangeMode. That check fires this listener once more, but it asks for the
        // id already checked, which RadioGroup ignores, so the loop ends there.
        select_rg.setOnCheckedChangeListener { group, checkedId ->
            if (ProductSpecUtil.isLocked) {
                group.check(if (RamStatic.sellingMrg.isExchangeMode) R.id.exchange_rb else R.id.refund_rb)
                return@setOnCheckedChangeListener
            }
            // A repeated change inside the ClickGuard window for this key is dropped the same way,
            // and the button is put back to match the current mode.
            if (ClickGuard.isFastDoubleClick("退换货模式")) {
                group.check(if (RamStatic.sellingMrg.isExchangeMode) R.id.exchange_rb else R.id.refund_rb)
                return@setOnCheckedChangeListener
            }
            when (checkedId) {
                // Refund colours go on the status bar and title, the exchange flag is cleared, and
                // CheckoutHelper.recalculate runs. The category and cursor adapters are then
                // redrawn so their rows show the new mode.
                R.id.refund_rb -> {
                    ClickGuard.setStatusBarColor(requireActivity(), R.color.colorRefundDarkNew)
                    title_bar.setBackgroundColor(AndroidUtil.getColor(R.color.colorRefundNew))
                    RamStatic.sellingMrg.isExchangeMode = false
                    CheckoutHelper.recalculate()
                    categoryAdapter?.notifyDataSetChanged()
                    cursorAdapter?.notifyDataSetChanged()
                }

                R.id.exchange_rb -> {
                    // Same steps as refund, but with the primary colours from the
                    // deadline.statebutton resources and the exchange flag set.
                    ClickGuard.setStatusBarColor(requireActivity(), deadline.statebutton.R.color.colorPrimaryDark)
                    title_bar.setBackgroundColor(AndroidUtil.getColor(deadline.statebutton.R.color.colorPrimary))
                    RamStatic.sellingMrg.isExchangeMode = true
                    CheckoutHelper.recalculate()
                    categoryAdapter?.notifyDataSetChanged()
                    cursorAdapter?.notifyDataSetChanged()
                }
            }
        }

        search_iv.setOnClickListener {
            DateRangeDialog.startSearch(requireActivity(), -999L, 1000)
        }

        more_iv.setOnClickListener {
            showMoreMenu()
        }

        // The empty and out-of-range checks guard against a stale position, such as the posted
        // click on row 0 arriving after categoryOptions has changed. A category with children in
        // childCategoryOptions, keyed by its uid, also opens the subcategory popup anchored to the
        // clicked row. The parent's own products are shown either way.
        ctg_ls.setOnItemClickListener { _, view, position, l ->
            AppLogger.log("ctgLs position = $position")

            if (ListUtil.isEmpty(RamStatic.categoryOptions)) {
                return@setOnItemClickListener
            }

            if (position >= RamStatic.categoryOptions.size) {
                return@setOnItemClickListener
            }

            val option = RamStatic.categoryOptions[position]
            val category = option.sdkCategory
            val sub = RamStatic.childCategoryOptions[category.uid]
            product_ls_header_tv.visibility = View.GONE

            if (sub != null && sub.isNotEmpty()) {
                AppLogger.log("showSubcategoryPop")
                subcategoryPopup.show(requireActivity(), view, option, sub)
            }

            categoryAdapter!!.setSelectedPosition(position)
            showCategoryProducts(position)
            updateFooterState()
        }

        product_ls.setOnItemClickListener { parent, view, position, id ->
            AppLogger.log("product_ls onItemClick = $position")
            // The row id from the adapter is passed as the product key. Nothing is added when
            // AppConfig.sellType is 4, or when the host is not a MainActivity, because the safe
            // cast then gives null.
            if (AppConfig.sellType != 4) {
                (requireActivity() as? MainActivity)?.addProduct(id, null, null)
            }
        }

        checkout_tv.setOnClickListener {
            // updateSummaryViews sets the activated state on checkout_ll, and Android passes that
            // state down to child views. Checkout can only start while a refund or exchange
            // quantity is positive.
            if (checkout_tv.isActivated) {
                DateRangeDialog.startCheckout(this)
            }
        }

        categoryAdapter = CategoryAdapter(requireActivity())
        ctg_ls.adapter = categoryAdapter

        if (RamStatic.categoryOptions.size > 0) {
            // The click is posted, so it runs after mainListClicker is set up below.
            // showCategoryProducts depends on that lateinit field and would throw if it ran first.
            ctg_ls.post {
                ctg_ls.performItemClick(null, 0, 0)
            }
        }

        mainListClicker = MainListClicker(requireActivity() as MainActivity)
        mainListClicker.setup()

        // Clicking the button fires the checked-change listener, so entry always starts in refund
        // mode with refund colours and isExchangeMode false, unless the lock or repeat-click guard
        // drops that change. Its refresh is posted before onResume registers this fragment on the
        // bus, so the totals are shown here.
        refund_rb.performClick()
        updateSummaryViews()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed here, so it goes through the same confirmation as the back
        // icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request 349, RESULT_OK leaves refund mode, and result code 1 only resets the main
        // view while staying on this screen. Any other result is ignored, and super is not called
        // for this request code.
        if (requestCode == 349) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    exitRefundMode()
                }

                1 -> {
                    (requireActivity() as? MainActivity)?.resetMainView()
                }
            }
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun back() {
        val products = RamStatic.sellingMrg.sellingData.salingPlus
        // A confirmation appears only when salingPlus holds items. Only onConfirm exits;
        // cancelling or dismissing keeps the screen open.
        if (products.isNotEmpty()) {
            val warningDialog = WarningDialogFragment.newInstance(getString(R.string.billing_back))
            warningDialog.setDialogListener(object : BaseDialogFragment.DialogListener {
                override fun onConfirm(intent: Intent?) {
                    exitRefundMode()
                }

                override fun onCancel() {
                }

                override fun onDismiss() {
                }

            })
            warningDialog.show(this)
        } else {
            exitRefundMode()
        }
    }

    private fun exitRefundMode() {
        // The status bar, main view, selling mode and exchange flag are all reset before
        // onBackPressed leaves the fragment.
        ClickGuard.setStatusBarColor(requireActivity(), deadline.statebutton.R.color.colorPrimaryDark)
        (requireActivity() as? MainActivity)?.resetMainView()
        RamStatic.sellingMrg.sellingMode = 1
        RamStatic.sellingMrg.isExchangeMode = false
        requireActivity().onBackPressed()
    }

    private fun closeCursor() {
        // The adapter is detached first so the list never reads a closed cursor. The field is
        // cleared only when a still-open cursor was closed.
        product_ls.adapter = null
        if (cursor != null && !cursor!!.isClosed) {
            cursor!!.close()
            cursor = null
        }
    }

    // The query uses the category currently held by mainListClicker, with 200 passed as the second
    // argument. It overwrites cursor without closing it, so every caller runs closeCursor first.
    private fun loadCursor() {
        val categoryUids = arrayListOf<Long?>()
        val category = mainListClicker.categoryOption.sdkCategory
        categoryUids.add(category.uid)
        cursor = tableProduct.queryByCategoryUids(categoryUids, 200)
    }

    // For example, uid -998 loads combo groups with 0L, -997 loads every product into a list
    // adapter, and -996 defers to loadChildProducts. Any other uid builds a fresh cursor adapter
    // for that one category.
    private fun showCategoryProducts(rmcPositon: Int) {
        val categoryOption = RamStatic.categoryOptions.get(rmcPositon)
        mainListClicker.categoryOption = categoryOption
        val category = mainListClicker.categoryOption.sdkCategory
        val categoryUid = category.uid
        // Negative uids mark special categories with their own product sources
        if (categoryUid == -998L) {
            RamStatic.sellingMrg.comboGroups = RamStatic.sellingMrg.loadComboGroups(true, 0L)
            comboAdapter = ComboGroupAdapter(requireActivity(), RamStatic.sellingMrg.comboGroups, mainListClicker.comboItemListener())
            product_ls.adapter = comboAdapter
        } else if (categoryUid == -997L) {
            RamStatic.sellingMrg.allProducts = tableProduct.queryAllProducts()
            productAdapter = ProductListAdapter(requireActivity(), RamStatic.sellingMrg.allProducts, mainListClicker.productItemListener())
            product_ls.adapter = productAdapter
        } else if (categoryUid == -996L) {
            loadChildProducts(mainListClicker.categoryOption)
        } else {
            closeCursor()
            loadCursor()
            cursorAdapter = ProductCursorAdapter(requireActivity(), cursor, false)
            cursorAdapter?.setItemListener(mainListClicker.cursorItemListener())
            product_ls.adapter = cursorAdapter
        }
    }

    private fun loadChildProducts(option: SdkCategoryOption) {
        // Nothing happens when sdkCategory is null. When FeatureSwitch is on, the query uses the
        // category's parentUid rather than its own uid.
        option.sdkCategory?.let { category ->
            closeCursor()

            if (FeatureSwitch.isEnabled()) {
                cursor = tableProduct.queryByParentCategoryUid(category.parentUid)
                cursorAdapter = ProductCursorAdapter(requireActivity(), cursor, false)
                cursorAdapter?.setItemListener(mainListClicker.cursorItemListener())
                product_ls.adapter = cursorAdapter
            }
        }
    }

    private var selectedOption: SdkCategoryOption? = null
    private lateinit var mainListClicker: MainListClicker

    // A categoryUid of 0 jumps back to the first top-level category by clicking row 0, which
    // reloads it through the click listener. Any other option becomes the current category of
    // mainListClicker, so that loadCursor queries it, and its cursor adapter is rebuilt.
    private fun applyCategoryOption(option: SdkCategoryOption) {

        option.categoryUid?.let {
            if (it == 0L) {
                selectedOption = RamStatic.categoryOptions[0]
                ctg_ls.performItemClick(null, 0, 0)
                return
            }
        }

        selectedOption = option
        mainListClicker.categoryOption = option
        closeCursor()
        loadCursor()
        cursorAdapter = ProductCursorAdapter(requireActivity(), cursor, false)
        cursorAdapter!!.setItemListener(mainListClicker.cursorItemListener())
        product_ls.adapter = cursorAdapter
    }

    private var popupWindow: PopupWindow? = null

    // The header shows the path as "parent > child", for example "Drinks > Tea". A child whose
    // parent uid is -998 loads only the combo groups under its own categoryUid. Every other child
    // goes through applyCategoryOption, and the footer is refreshed afterwards either way.
    private val subcategoryPopup = object : SubcategoryPopup() {
        override fun onChildCategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val subName = getOptionName(childCategoryOption)
            product_ls_header_tv.text = "$parentCategoryName > $subName"
            product_ls_header_tv.visibility = View.VISIBLE

            product_ls_header_tv.post {
                if (childCategoryOption.sdkCategory.parentUid == -998L) {
                    RamStatic.sellingMrg.comboGroups = RamStatic.sellingMrg.loadComboGroups(true, childCategoryOption.categoryUid)
                    comboAdapter = ComboGroupAdapter(requireActivity(), RamStatic.sellingMrg.comboGroups, mainListClicker.comboItemListener())
                    product_ls.adapter = comboAdapter
                } else {
                    applyCategoryOption(childCategoryOption)
                }
                updateFooterState()
            }
        }
    }

    fun getSubcategoryPopup(): SubcategoryPopup {
        return subcategoryPopup
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        AppLogger.log("RefundModeActivity onCalculateEvent")
        // Only type 19 is handled. It redraws the totals bar and all four adapters, because any of
        // them may be the one on screen.
        if (event.type == 19) {
            updateSummaryViews()
            categoryAdapter?.notifyDataSetChanged()
            comboAdapter?.notifyDataSetChanged()
            cursorAdapter?.notifyDataSetChanged()
            productAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        // The cursor is closed while product_ls still exists, because closeCursor also clears that
        // list's adapter.
        closeCursor()
        super.onDestroyView()
    }

    private fun initFooterView() {
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // product_ls is passed only for layout params and attachToRoot is false. updateFooterState
        // does the attaching.
        footerView = inflater.inflate(R.layout.list_footer, product_ls, false)
        footViewTv = footerView.findViewById(R.id.tv)
    }

    private fun updateFooterState() {
        // The footer is always removed before it is re-added, so there is at most one footer. Its
        // text shows either the empty-category message or the end-of-list message, depending on
        // the adapter count.
        if (product_ls.visibility == View.VISIBLE) {
            product_ls.removeFooterView(footerView)
            if (product_ls.adapter.count == 0) {
                footViewTv.setText(R.string.category_no_product)
                AndroidUtil.addFooterView(product_ls, 60, footerView, false)
            } else {
                footViewTv.setText(R.string.list_end)
                AndroidUtil.addFooterView(product_ls, 60, footerView, true)
            }
        }
    }

    private fun updateSummaryViews() {
        val refundTotalQty = RamStatic.sellingMrg.sellingData.refundQuantity
        val refundTotalSum = RamStatic.sellingMrg.sellingData.refundAmount
        val exchangeTotalQty = RamStatic.sellingMrg.sellingData.exchangeQuantity
        val exchangeTotalSum = RamStatic.sellingMrg.sellingData.exchangeAmount
        // The checks use signum(), so a zero or negative quantity counts as none. When both
        // quantities are positive, each row shows only its count and drops the amount; with refund
        // 2 and exchange 1, for example, the rows read "2 件" and "1 件".
        val isMixed = refundTotalQty.signum() > 0 && exchangeTotalQty.signum() > 0

        if (refundTotalQty.signum() > 0) {
            refund_rl.isActivated = true
            if (isMixed) {
                refund_info_tv.text = ResourceUtil.formatNumber(refundTotalQty) + " 件"
            } else {
                refund_info_tv.text = ResourceUtil.formatNumber(refundTotalQty) + " 件 " + AppConstants.currencySymbol + ResourceUtil.formatNumber(refundTotalSum)
            }
            refund_rl.visibility = View.VISIBLE
        } else {
            refund_rl.isActivated = false
            if (exchangeTotalQty.signum() > 0) {
                refund_rl.visibility = View.GONE
            } else {
                refund_rl.visibility = View.VISIBLE
                refund_info_tv.text = "0 件 " + AppConstants.currencySymbol + "0"
            }
        }

        if (exchangeTotalQty.signum() > 0) {
            exchange_rl.isActivated = true
            if (isMixed) {
                exchange_info_tv.text = ResourceUtil.formatNumber(exchangeTotalQty) + " 件"
            } else {
                exchange_info_tv.text = ResourceUtil.formatNumber(exchangeTotalQty) + " 件 " + AppConstants.currencySymbol + ResourceUtil.formatNumber(exchangeTotalSum)
            }
            exchange_rl.visibility = View.VISIBLE
        } else {
            exchange_rl.isActivated = false
            exchange_rl.visibility = View.GONE
        }

        // Active when at least one of the two quantities is positive; with both at zero, checkout
        // stays off.
        checkout_ll.isActivated = !(refundTotalQty.signum() <= 0 && exchangeTotalQty.signum() <= 0)
    }


    // A new popup is built each time the menu opens. The login item shows the logged-in member's
    // name when there is one, and choosing either item runs its MainActivity action and then
    // dismisses the popup.
    private fun showMoreMenu() {
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.pop_refund_menu, rootView as ViewGroup, false)
        val customerLoginTv = contentView.findViewById<TextView>(R.id.customer_login_tv)
        val noCodeTv = contentView.findViewById<TextView>(R.id.no_code_tv)

        val loginMember = RamStatic.sellingMrg.sellingData.loginMember
        customerLoginTv.text = if (loginMember != null) loginMember.name else getString(R.string.customer_login)

        val listener = View.OnClickListener {
            when (it.id) {
                R.id.customer_login_tv -> {
                    (requireActivity() as MainActivity).customerLogin()
                }
                R.id.no_code_tv -> {
                    (requireActivity() as MainActivity).addNoCodeProduct()
                }
            }
            popupWindow!!.dismiss()
        }

        customerLoginTv.setOnClickListener(listener)
        noCodeTv.setOnClickListener(listener)

        // popupWindow is assigned before the popup can be shown, so the click listener's dismiss
        // targets this instance. The ColorDrawable background lets outside touches dismiss the
        // popup, and elevation is set only on API 21 and above.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundDrawable(ColorDrawable(0))
            isOutsideTouchable = true
            isFocusable = true
            if (Build.VERSION.SDK_INT >= 21) {
                elevation = 10f
            }
        }

        popupWindow!!.showAsDropDown(more_iv, -10, -25)

        (requireActivity() as MainActivity).setBackgroundAlpha(0.2f)
        popupWindow!!.setOnDismissListener { (requireActivity() as MainActivity).setBackgroundAlpha(1f) }
    }
}
