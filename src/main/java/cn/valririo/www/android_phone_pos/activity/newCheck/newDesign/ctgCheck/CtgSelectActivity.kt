/*
 * Shows the shop's product categories as a tree, lets the user tick categories together with their
 * subcategories, and passes the ticked categories that have products on to a confirmation screen.
 * onCreate calls initListView, which loads the options from RamStatic.sellingMrg and has
 * CategoryCache.buildCategoryTree fill listTree. The CtgTreeAdapter then draws listTree. Row
 * clicks and the select-all control go through selectNode and deselectCategory, which edit both
 * checkedCategories and each node's status, and then updateSelectInfo refreshes the summary line.
 * createCheckPlan filters the selection by CategoryCache.categoryProductCounts before starting the
 * next step, and an OK result from that step closes this screen with OK.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import cn.valririo.www.android_phone_pos.androidutil.DateRangeDialog
import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache
import cn.valririo.www.android_phone_pos.webOrderSorting.R as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCategoryOption

import com.niuedu.ListTreeAdapter
import com.niuedu.ListTree
import com.niuedu.TreeNode

import me.grantland.widget.AutofitTextView

class CtgSelectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set by loadCategoryOptions, which initListView must call before it builds the adapter from
     * listTree.
     */
    private lateinit var categoryOptions: MutableList<out SdkCategoryOption>
    private lateinit var listTree: ListTree<SdkCategoryOption>
    private lateinit var ctgTreeAdapter: CtgTreeAdapter

    /**
     * Created on the first findCachedView call and filled one view id at a time.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Holds the selected categories, each at most once, and is the only source for the summary and
     * the plan; node.status only drives the check icons, so every change must update both.
     */
    private val checkedCategories = mutableListOf<SdkCategoryOption>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tree_select)
        ButterKnife.bind(this)

        // The !! assumes the title bar exists in activity_tree_select and throws if it does not.
        findCachedView(ViewIds.id.title_bar)!!.findViewById<AutofitTextView>(ViewIds.id.title_tv).setText(R.string.ctg_check_ctg_choose_titile)
        initListView()
        (findCachedView(ViewIds.id.create_btn) as TextView).setOnClickListener(this)
        (findCachedView(ViewIds.id.select_all_iv) as ImageView).setOnClickListener(this)
        (findCachedView(ViewIds.id.select_all_tv) as TextView).setOnClickListener(this)
    }

    private fun loadCategoryOptions() {
        // Fetches a fresh list on each call, so the tree always reflects the current category
        // data.
        categoryOptions = RamStatic.sellingMrg.getCategoryOptionData(false, false, false)
        listTree = ListTree()
        // The selection code later reads CategoryCache.subCategoryMap and categoryProductCounts
        // for these categories, and this activity never fills those maps itself.
        CategoryCache.buildCategoryTree(0, categoryOptions, listTree, null)
    }

    private fun initListView() {
        // Resets the shared CategoryCache.categoryOptionList before the tree is rebuilt.
        CategoryCache.categoryOptionList = mutableListOf()
        loadCategoryOptions()

        ctgTreeAdapter = CtgTreeAdapter(listTree)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (findCachedView(ViewIds.id.lv) as RecyclerView).layoutManager = layoutManager
        (findCachedView(ViewIds.id.lv) as RecyclerView).addItemDecoration(RecyclerViewItemDecoration(RecyclerView.VERTICAL, 0))
        (findCachedView(ViewIds.id.lv) as RecyclerView).adapter = ctgTreeAdapter

        (findCachedView(ViewIds.id.info_tv) as TextView).text = getString(R.string.ctg_check_select_info, 0, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.create_btn -> createCheckPlan()
            R.id.select_all_iv, R.id.select_all_tv -> selectAll()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 263 passes OK back to this screen's caller and closes it;
        // any other result leaves the screen open so the selection can be changed.
        if (requestCode == 263 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun selectAll() {
        // The icon's activated flag is the select-all state; flipping it decides whether every row
        // is selected or cleared.
        val activated = !(findCachedView(ViewIds.id.select_all_iv) as ImageView).isActivated
        (findCachedView(ViewIds.id.select_all_iv) as ImageView).isActivated = activated

        if (activated) {
            // Every position in listTree goes through selectNode, which also ticks that node's
            // subcategories.
            repeat(listTree.size()) { i ->
                val node = listTree.getNodeByPlaneIndex(i)
                selectNode(node)
            }
        } else {
            repeat(listTree.size()) { i ->
                val node = listTree.getNodeByPlaneIndex(i)
                // Clearing sets the status to 0, and deselectCategory removes the category and all
                // its descendants from checkedCategories.
                node.status = 0
                val categoryOption = node.data
                deselectCategory(categoryOption)
            }
        }

        // Redraws the whole list, since any number of rows may have changed.
        ctgTreeAdapter.notifyDataSetChanged()
        updateSelectInfo()
    }

    private fun createCheckPlan() {
        if (ListUtil.isNotEmpty(checkedCategories)) {
            // Example: checked categories with counts 5 and 0 give 5, so the plan continues; a
            // category with no count entry adds 0.
            var selectedNum = 0L
            checkedCategories.forEach { categoryOption ->
                selectedNum += CategoryCache.categoryProductCounts[categoryOption.categoryUid] ?: 0L
            }
            if (selectedNum == 0L) {
                showToast(R.string.ctg_has_no_product)
                return
            }

            // Keeps only categories whose count is known and above zero. Example: counts A=5, B=0
            // and C missing leave only A.
            val selectedCtgs = ArrayList<SdkCategoryOption>(checkedCategories.size)
            checkedCategories.forEach { categoryOption ->
                val productCnt = CategoryCache.categoryProductCounts[categoryOption.categoryUid]
                if (productCnt != null && productCnt > 0) {
                    selectedCtgs.add(categoryOption)
                }
            }
            if (selectedCtgs.isEmpty()) {
                showToast(R.string.ctg_has_no_product)
                return
            }

            // Hands over the list through a static setter before the next screen starts; planType
            // falls back to -9999 when the intent lacks it.
            CtgCheckCreateConfirmActivity.setCategoryOptions(selectedCtgs)
            DateRangeDialog.startCtgCheckCreateConfirm(this, intent.getIntExtra("planType", -9999), intent.getStringExtra("PLAN_NAME"))
        } else {
            showToast(R.string.choose_ctg_first)
        }
    }

    /**
     * Skips a category that is already checked, so repeated selection of a subtree adds no
     * duplicates; it always returns true, so callers always set status 1.
     */
    fun selectCategory(categoryOption: SdkCategoryOption): Boolean {
        if (!checkedCategories.contains(categoryOption)) {
            checkedCategories.add(categoryOption)
        }
        return true
    }

    // Selects the node and its descendants, at most three levels deep
    fun selectNode(node: TreeNode<SdkCategoryOption>) {
        // Each level pairs the subcategoryMap children with the list that listTree.h returns for
        // the parent node, by index, so both lists must have the same order and length.
        val categoryOption = node.data
        val level1Status = selectCategory(categoryOption)
        node.status = if (level1Status) 1 else 0
        // Example: A has children B and C, and B has child D. checkedCategories gains A, B, D, C
        // in that order, and all four nodes get status 1.
        val level1Children = CategoryCache.subCategoryMap[categoryOption.categoryUid]
        if (!level1Children.isNullOrEmpty()) {
            val level2Nodes = listTree.getChildren(node)
            level1Children.forEachIndexed { index, level2Ctg ->
                val level2Status = selectCategory(level2Ctg)
                level2Nodes[index].status = if (level2Status) 1 else 0
                val level2Children = CategoryCache.subCategoryMap[level2Ctg.categoryUid]
                if (!level2Children.isNullOrEmpty()) {
                    val level3Nodes = listTree.getChildren(level2Nodes[index])
                    level2Children.forEachIndexed { index, level3Ctg ->
                        val level3Status = selectCategory(level3Ctg)
                        level3Nodes[index].status = if (level3Status) 1 else 0
                        val level3Children = CategoryCache.subCategoryMap[level3Ctg.categoryUid]
                        if (!level3Children.isNullOrEmpty()) {
                            // Children of these deepest nodes are not visited, unlike in
                            // collectSubcategories, which has no depth limit.
                            val level4Nodes = listTree.getChildren(level3Nodes[index])
                            level3Children.forEachIndexed { index, level4Ctg ->
                                val level4Status = selectCategory(level4Ctg)
                                level4Nodes[index].status = if (level4Status) 1 else 0
                            }
                        }
                    }
                }
            }
        } else {
            // A leaf whose count is known to be exactly 0 is unticked again with a toast; a leaf
            // with no count entry stays selected.
            val productCnt = CategoryCache.categoryProductCounts[categoryOption.categoryUid]
            if (productCnt != null && productCnt == 0L) {
                showToast(R.string.ctg_has_no_product)
                node.status = 0
                deselectCategory(categoryOption)
            }
        }
    }

    /**
     * Collects every descendant recursively. Example: A has children B and C, and B has child D,
     * so the result is [B, C, D]. A leaf gives an empty list.
     */
    fun collectSubcategories(categoryOption: SdkCategoryOption): ArrayList<SdkCategoryOption> {
        val children = ArrayList<SdkCategoryOption>()
        val categoryOptions = CategoryCache.subCategoryMap[categoryOption.categoryUid]
        if (!categoryOptions.isNullOrEmpty()) {
            children.addAll(categoryOptions)
            categoryOptions.forEach { child ->
                children.addAll(collectSubcategories(child))
            }
        }
        return children
    }

    /**
     * Edits only checkedCategories; callers set node.status themselves, and the status of
     * descendant rows is not touched here.
     */
    fun deselectCategory(categoryOption: SdkCategoryOption) {
        val childCategories = collectSubcategories(categoryOption)
        checkedCategories.removeAll(childCategories)
        checkedCategories.remove(categoryOption)
    }

    /**
     * Sums the counts of all checked categories, so a parent with 10 and its checked child with 4
     * show 14.
     */
    fun updateSelectInfo() {
        var selectedNum = 0L
        checkedCategories.forEach { categoryOption ->
            selectedNum += CategoryCache.categoryProductCounts[categoryOption.categoryUid] ?: 0L
        }
        (findCachedView(ViewIds.id.info_tv) as TextView).text = getString(R.string.ctg_check_select_info, checkedCategories.size, selectedNum.toInt())
    }

    inner class CtgTreeAdapter(tree: ListTree<SdkCategoryOption>) : ListTreeAdapter<CtgTreeAdapter.BaseViewHolder, SdkCategoryOption>(tree) {

        override fun onCreateNodeViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder? =
            createTreeViewHolder(parent, viewType)

        override fun onBindNodeViewHolder(holder: BaseViewHolder?, position: Int) {
            bindTreeViewHolder(holder, position)
        }

        protected fun createTreeViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder? {
            val itemView: View =
                LayoutInflater.from(parent!!.context).inflate(viewType, parent, true)
            return TreeViewHolder(itemView)
        }

        protected fun bindTreeViewHolder(holder: BaseViewHolder?, position: Int) {
            // Shows the node's name and product count, and activates the check icon only when the
            // status is 1.
            val node: TreeNode<SdkCategoryOption> = tree.getNodeByPlaneIndex(position)
            val categoryOption = node.data
            val treeViewHolder = holder as TreeViewHolder
            treeViewHolder.getCtgNameTv().setText(categoryOption.geteShopDisplayName())
            treeViewHolder.getProductCntTv().setText((CategoryCache.categoryProductCounts[categoryOption.categoryUid] ?: 0L).toString())
            treeViewHolder.getCheckIv().isActivated = node.status == 1
        }

        open inner class BaseViewHolder(itemView: View) : ListTreeViewHolder(itemView)

        inner class TreeViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private val ctgNameTv: TextView
            private val productCntTv: TextView
            private val checkIv: ImageView

            init {
                ctgNameTv = itemView.findViewById(R.id.ctg_name_tv)
                productCntTv = itemView.findViewById(R.id.product_cnt_tv)
                checkIv = itemView.findViewById(R.id.check_iv)
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (listTree.isBusy()) {
                            return
                        }

                        // Captured before the change, so the redraw below starts at the clicked
                        // row.
                        val previousPosition: Int = adapterPosition
                        val node: TreeNode<SdkCategoryOption> = tree.getNodeByPlaneIndex(previousPosition)
                        val categoryOption = node.data
                        val nodeStatus: Int = node.status
                        // Status 0 means unticked, so the click selects the node's subtree; any
                        // other status clears it.
                        if (nodeStatus == 0) {
                            selectNode(node)
                        } else {
                            node.status = 0
                            deselectCategory(categoryOption)
                        }

                        // tree.setDescendantsChecked receives the row and its new checked state. Its result plus one
                        // gives how many rows are redrawn from the clicked one, e.g. a result of 3
                        // refreshes four rows.
                        val changeNum: Int = tree.setDescendantsChecked(previousPosition, node.status == 1)
                        notifyItemRangeChanged(previousPosition, changeNum + 1)
                        updateSelectInfo()
                    }
                })
            }

            fun getCtgNameTv(): TextView {
                return ctgNameTv
            }

            fun getProductCntTv(): TextView {
                return productCntTv
            }

            fun getCheckIv(): ImageView {
                return checkIv
            }

            override fun onExpandStart() {
                listTree.setBusy(true)
            }

            override fun onExpandEnd() {
                listTree.setBusy(false)
            }
        }
    }

    // Looks a view up once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        // The map is created only on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var view = viewCache!![id]
        // A null result is stored too, so a missing view is looked up again on every call.
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object
}
