package cn.valririo.www.android_phone_pos.androidutil

import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodChoiceActivity
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodOrderDetailActivity
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodCombinedArea
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChineseFoodGroupOrderItem
import cn.valririo.www.database.table.PendingOrderDao
import cn.valririo.www.database.table.TableStatusTable
import cn.valririo.www.hostclient.objects.LianTaiConfig
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.android_phone_pos.activity.PopCalendarSelectActivity
import cn.valririo.www.android_phone_pos.activity.SortingPopSingleItemSelectorActivity
import cn.valririo.www.android_phone_pos.activity.comm.PopupDatePickerActivity
import cn.valririo.www.android_phone_pos.activity.main.ProductSearchActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CollectProductSearchActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.PopCollectBatchActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.PopProductAddActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckSubCategoryActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck.SummaryDetailActivity
import cn.leapad.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.app.AppConstants
import cn.valririo.www.vo.SingleItemSelectBean
import cn.valririo.www.app.ManagerApp
import com.garsafen.model.CountModel

/** Opens the app's pop-ups, pickers and screens; each hands its result back to the activity's onActivityResult. */
object DateRangeDialog {
    /** Asks for a range of days; it comes back under request code 313 with the extras startDate and endDate. */
    @JvmStatic
    fun show(activity: Activity, startDate: String, endDate: String) {
        val intent = Intent(activity, PopCalendarSelectActivity::class.java)
        intent.putExtra("startDate", startDate)
        intent.putExtra("endDate", endDate)
        activity.startActivityForResult(intent, 313)
    }

    /**
     * Counting the product from a photo runs the model's native recognizer (nativeLibName), which
     * this build has not: the tap names the model and the product.
     */
    @JvmStatic
    fun show(context: Context, product: Product, model: CountModel) {
        ManagerApp.getInstance().showToast(model.modeName + " " + product.sdkProduct.name)
    }

    @JvmStatic
    fun openActivity(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
    }

    /** The product picker: chooseProduct comes back under request 8. */
    @JvmStatic
    fun startProductSelect(activity: Activity, intent: Intent) {
        activity.startActivityForResult(intent, 8)
    }

    /** The article-number picker: product comes back under request 295. */
    @JvmStatic
    fun startProductSelectNew(activity: Activity, intent: Intent) {
        activity.startActivityForResult(intent, 295)
    }

    /** The quantity of the product: it comes back with its quantity (product) under request 103. */
    @JvmStatic
    fun startQuantityInput(activity: Activity, product: Product, position: Int) {
        val intent = Intent().setClassName(activity, "cn.valririo.www.android_phone_pos.activity.chineseFood.PopProductQuantityAddActivity")
        activity.startActivityForResult(intent.putExtra("product", product).putExtra("position", position), 103)
    }

    /** The counts of a case product and its items, stored by the screen itself (request 238). */
    @JvmStatic
    fun open(activity: Activity, product: Product) {
        activity.startActivityForResult(Intent(activity, CollectProductSearchActivity::class.java)
            .putExtra("caseProductUid", product.sdkProduct.uid), 238)
    }

    /** The quantities of the product's batches (scheme type as ProductBatchCheckDao.queryTakingItems); request 239. */
    @JvmStatic
    fun startBatchInput(activity: Activity, product: SdkProduct, schemeType: Int, hideZeroStock: Boolean) {
        startBatch(activity, product, schemeType, hideZeroStock, false)
    }

    /** As startBatchInput, each batch tapped counting one more. */
    @JvmStatic
    fun startBatchQuickCollect(activity: Activity, product: SdkProduct, schemeType: Int, hideZeroStock: Boolean) {
        startBatch(activity, product, schemeType, hideZeroStock, true)
    }

    /** Confirms the categories chosen for a new plan (CtgCheckCreateConfirmActivity.setCategoryOptions); request 263. */
    @JvmStatic
    fun startCtgCheckCreateConfirm(activity: Activity, planType: Int, planName: String?) {
        activity.startActivityForResult(Intent(activity, CtgCheckCreateConfirmActivity::class.java)
            .putExtra("planType", planType).putExtra("PLAN_NAME", planName), 263)
    }

    /** The categories of a plan with their counts of the kind "from" tells (PopMultiCheckSubCategoryActivity). */
    @JvmStatic
    fun openPlanScope(activity: Activity, plan: SyncStockTakingPlan, categories: List<SdkCategoryOption>, from: Int) {
        activity.startActivity(Intent(activity, PopMultiCheckSubCategoryActivity::class.java)
            .putExtra("from", from).putExtra("categories", ArrayList(categories)))
    }

    /** The products of a kind of the plan CategoryCache holds (SummaryHelper.query codes). */
    @JvmStatic
    fun openSummaryDetail(activity: Activity, code: Int) {
        activity.startActivity(Intent(activity, SummaryDetailActivity::class.java).putExtra("code", code))
    }

    /** The device's printer settings. */
    @JvmStatic
    fun openPrinterSetting(activity: Activity) {
        activity.startActivity(Intent(android.provider.Settings.ACTION_PRINT_SETTINGS))
    }

    /** The app's name and version. */
    @JvmStatic
    fun openAbout(activity: Activity) {
        android.app.AlertDialog.Builder(activity).setTitle(R.string.about)
            .setMessage(activity.getString(R.string.app_name) + " " + ClickGuard.getVersionName()).setPositiveButton(R.string.ok, null).show()
    }

    /** A new product of the barcode not found. */
    @JvmStatic
    fun startProductAdd(activity: Activity, barcode: String) {
        activity.startActivity(Intent(activity, PopProductAddActivity::class.java).putExtra("barcode", barcode))
    }

    private fun startBatch(activity: Activity, product: SdkProduct, schemeType: Int, hideZeroStock: Boolean, quick: Boolean) {
        activity.startActivityForResult(Intent(activity, PopCollectBatchActivity::class.java).putExtra("sdkProduct", product)
            .putExtra("schemeType", schemeType).putExtra("hideZeroStock", hideZeroStock).putExtra("quick", quick), 239)
    }

    /** The choice comes back under request code 215 with the extras title and defaultPosition (the index picked). */
    @JvmStatic
    fun show(activity: Activity, title: String, items: ArrayList<SingleItemSelectBean>, defaultPosition: Int, buttonText: String) {
        val intent = Intent(activity, SortingPopSingleItemSelectorActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("values", items.map { it.name }.toTypedArray())
        intent.putExtra("defaultPosition", defaultPosition)
        intent.putExtra("buttonText", buttonText)
        activity.startActivityForResult(intent, 215)
    }

    /** The date of the sales flow whose products' labels print. */
    @JvmStatic
    fun openFlowPrint(activity: Activity?) {
        activity?.startActivity(Intent(activity, PopupDatePickerActivity::class.java).putExtra("title", activity.getString(R.string.flow_print)))
    }

    /** The date whose products' labels print. */
    @JvmStatic
    fun openDatePrint(activity: Activity?) {
        activity?.startActivity(Intent(activity, PopupDatePickerActivity::class.java).putExtra("title", activity.getString(R.string.date_print)))
    }

    /** The scale barcode format, picked from AppConstants.scaleBarcodeFormats; the index comes back under request code 155. */
    @JvmStatic
    fun startScaleBarcodeSelect(activity: Activity, selectedPosition: Int) {
        activity.startActivityForResult(SortingPopSingleItemSelectorActivity.newIntent(activity,
            activity.getString(R.string.scale_barcode_format), AppConstants.scaleBarcodeFormats, selectedPosition), 155)
    }

    /** A value picked in the pop-up the intent opens, back under request code 82. */
    @JvmStatic
    fun startValueSelect(activity: Activity, intent: Intent) {
        activity.startActivityForResult(intent, 82)
    }

    private const val CHINESE_FOOD = "cn.valririo.www.android_phone_pos.activity.chineseFood."

    private fun choice(activity: Activity, mode: Int) = Intent(activity, ChineseFoodChoiceActivity::class.java).putExtra("mode", mode)

    /** A table order's service fees, to look at and edit (result 352: argu_data, the fees edited). */
    @JvmStatic
    fun showServiceFeeInfo(activity: Activity, serviceFeeInfos: List<ServiceFeeInfo>?) {
        val intent = Intent().setClassName(activity, CHINESE_FOOD + "PopChineseFoodServiceFeeEditActivity")
        activity.startActivityForResult(intent.putExtra("argu_data", ArrayList(serviceFeeInfos ?: emptyList())), 352)
    }

    /** What to do with a table order's chosen dishes (result 251); a single dish may also be returned, moved or edited. */
    @JvmStatic
    fun openOrderItemEdit(activity: Activity, single: Boolean, editable: Boolean) {
        activity.startActivityForResult(choice(activity, ChineseFoodChoiceActivity.MODE_OPERATION).putExtra("single", single), 251)
    }

    /** The payment of a table's order (result 16: sn). */
    @JvmStatic
    fun startCheckout(activity: Activity, table: SdkRestaurantTable, tableStatusUid: Long, pendingOrder: PendingOrder?, msg: String) {
        activity.startActivityForResult(Intent(activity, CheckoutNewActivity::class.java).putExtra("argu_table", table), 16)
    }

    @JvmStatic
    fun startOrderCheckout(activity: Activity, table: SdkRestaurantTable, tableStatusUid: Long, pendingOrder: PendingOrder?, msg: String) {
        startCheckout(activity, table, tableStatusUid, pendingOrder, msg)
    }

    /** The reason (msg) of returning a table order's dishes (result 294). */
    @JvmStatic
    fun showMessage(activity: Activity, msg: String, type: Int) {
        activity.startActivityForResult(choice(activity, ChineseFoodChoiceActivity.MODE_REASON).putExtra("msg", msg).putExtra("type", type), ChineseFoodOrderDetailActivity.REQUEST_CODE_SELECTED_DISHES_AND_GIFT)
    }

    /** How many to return, up to quantity (result 329). */
    @JvmStatic
    fun showQuantityInput(activity: Activity, quantity: BigDecimal, title: String) {
        val intent = Intent().setClassName(activity, CHINESE_FOOD + "PopQuantityInputActivity")
        activity.startActivityForResult(intent.putExtra("quantity", quantity).putExtra("title", title), ChineseFoodOrderDetailActivity.REQUEST_CODE_SELECTED_QUANTITY)
    }

    /** Which dishes of a table order to return (dishType 0) or move to another table (1) (result 367). */
    @JvmStatic
    fun startDishesOperation(activity: Activity, dishes: ArrayList<ChineseFoodGroupOrderItem>, dishType: Int) {
        activity.startActivityForResult(choice(activity, ChineseFoodChoiceActivity.MODE_DISHES).putExtra("dishes", dishes).putExtra("dish_type", dishType), ChineseFoodOrderDetailActivity.REQUEST_CODE_SELECTED_RETURN)
    }

    /** Which dishes of a table order to give (result 368). */
    @JvmStatic
    fun startDishesGift(activity: Activity, dishes: ArrayList<ChineseFoodGroupOrderItem>) {
        activity.startActivityForResult(choice(activity, ChineseFoodChoiceActivity.MODE_DISHES).putExtra("dishes", dishes).putExtra("gift", true), ChineseFoodOrderDetailActivity.REQUEST_CODE_SELECTED_GIFT)
    }

    /** The payments taken on a table's orders. */
    @JvmStatic
    fun startPaidOrderList(activity: Activity, table: SdkRestaurantTable) {
        val lines = ArrayList<String>()
        for (status in TableStatusTable.getInstance().query("tableUid=?", arrayOf(table.uid.toString()))) {
            for (payment in PendingOrderDao.getInstance().query("pendingOrderUid=?", arrayOf(status.pendingOrderUid.toString()))) {
                lines.add(payment.pendingOrderUid.toString() + "  " + DecimalUtil.formatAmount(payment.amount))
            }
        }
        activity.startActivity(choice(activity, ChineseFoodChoiceActivity.MODE_LIST).putStringArrayListExtra("options", lines))
    }

    /** A combined-table group's config (联台): mark number, deposit and remark under its title. */
    @JvmStatic
    fun openLianTaiConfig(context: Context, config: LianTaiConfig) {
        context.startActivity(Intent(context, ChineseFoodChoiceActivity::class.java).putExtra("mode", ChineseFoodChoiceActivity.MODE_LIST).putExtra("title", config.title)
            .putStringArrayListExtra("options", arrayListOf(config.markNo ?: "", DecimalUtil.formatAmount(config.deposit), config.remark ?: "")))
    }

    /** The dishes ordered on a combined-table group's tables. */
    @JvmStatic
    fun openCombinedArea(context: Context, area: ChineseFoodCombinedArea) {
        context.startActivity(Intent(context, ChineseFoodChoiceActivity::class.java).putExtra("mode", ChineseFoodChoiceActivity.MODE_AREA)
            .putExtra("title", area.lianTaiConfig.title).putExtra("area", area))
    }

    @JvmStatic
    fun launch(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
    }

    /** Product search in a category (-999 all); the product picked comes back as "uid" under requestCode. */
    @JvmStatic
    fun startSearch(activity: Activity, categoryUid: Long, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, ProductSearchActivity::class.java).putExtra("categoryUid", categoryUid), requestCode)
    }

    /** Takes the payment of the sale; the result comes back to the fragment under request code 349. */
    @JvmStatic
    fun startCheckout(fragment: Fragment) {
        fragment.startActivityForResult(Intent(fragment.requireContext(), CheckoutNewActivity::class.java), 349)
    }
}
