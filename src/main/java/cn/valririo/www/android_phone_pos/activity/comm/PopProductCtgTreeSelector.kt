/*
 * A pop-up activity that lets the user pick one product category from a searchable tree and
 * returns it as the activity result. Onboarding first loads the root category options, either per
 * the "type" and "uid" extras or from the selling manager, then fills subcategoryOptionMap and
 * parentPathNames. addTreeNodes turns those options into a ListTree, keeping only nodes whose name
 * or pinyin matches the keyword. CtgTreeAdapter shows that tree. A tap on a row toggles its status
 * and then calls selectOption, which sets the result and finishes. Every keyword change rebuilds
 * the whole tree and its adapter.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.database.SaleStatisticsManager
import cn.valririo.www.database.check.CategoryStore
import cn.valririo.www.util.PinyinUtil
import cn.valririo.www.vo.SdkCategoryOption

import com.niuedu.ListTreeAdapter
import com.niuedu.ListTree
import com.niuedu.TreeNode

import kotlinx.android.synthetic.main.pop_ctg_tree_selector.*

import java.util.Locale

/**
 * Callers read the chosen option from the "selectedCategoryOption" extra. A RESULT_OK without that
 * extra comes from the "all categories" row.
 */
class PopProductCtgTreeSelector : PopBaseActivity() {

    private lateinit var listTree: ListTree<SdkCategoryOption>

    private lateinit var ctgTreeAdapter: CtgTreeAdapter

    /**
     * Maps a parent uid to its child options. loadCategoryOptions fills it for type 1, and
     * addTreeNodes caches fetched children into it. Click handling and collectDescendants later
     * walk it.
     */
    private val subcategoryOptionMap = HashMap<Long, MutableList<SdkCategoryOption>>(8)

    /**
     * Holds "Parent/Child" labels keyed by category uid, for type 1 options whose parent is not
     * among the loaded options. These nodes are shown at the top level with the label standing in
     * for their plain display name.
     */
    private val parentPathNames = HashMap<Long, String>(8)

    private lateinit var defaultSdkCategoryOptions: List<SdkCategoryOption>

    /**
     * Options to mark as checked (status 1) when the tree is rebuilt, so a selection survives
     * keyword changes.
     */
    private val checkedOptions = mutableListOf<SdkCategoryOption>()

    /**
     * Product count per category uid. It is filled only in type 1 mode.
     */
    private var ctgCount = HashMap<Long, Long>()

    /**
     * Checked quantity per category uid. The key -999 holds the sum over all categories.
     */
    private var ctgCheckedCount = HashMap<Long, Long>()

    /**
     * Sum of ctgCount values, shown as the denominator of num_tv.
     */
    private var totalCount = 0L

    var singleSelect = true
        private set

    private val categoryRepository = CategoryRepository.getInstance()

    /**
     * Depth counter shared across the recursive addTreeNodes calls. It limits how far children are
     * fetched.
     */
    private var level = 0

    /**
     * 1 selects the CategoryStore data path and the precomputed child map. Any other value uses
     * the repository.
     */
    private var type = 0

    private var selectedCategoryOption: SdkCategoryOption? = null

    private var uid = 0L

    /**
     * A fresh tree is built on every call, so nodes from a previous filter never remain.
     */
    private fun rebuildListTree(filter: String) {
        listTree = ListTree()
        addTreeNodes(defaultSdkCategoryOptions, listTree, null, filter, "")
    }

    /**
     * Adds each matching option under parentTreeNode (null means the root), then recurses into its
     * children. Returns true when at least one option in sdkCategoryOptions matched the filter.
     * The caller uses that result to decide whether the parent shows an expand icon.
     */
    private fun addTreeNodes(
        sdkCategoryOptions: List<SdkCategoryOption>,
        parentTree: ListTree<SdkCategoryOption>,
        parentTreeNode: TreeNode<SdkCategoryOption>?,
        filter: String,
        parentName: String
    ): Boolean {
        var hasCategoryList = false
        level++

        sdkCategoryOptions.forEach { node ->
            var matchesFilter = false
            // Stays null when the node does not match. Its matching children are then attached to
            // the nearest matching ancestor, or to the root.
            var componentTree: TreeNode<SdkCategoryOption>? = null
            var namePrefix = parentName

            // A parentPathNames entry such as "A/B" replaces the plain display name for options
            // whose parent was not loaded.
            val currentName = parentPathNames[node.categoryUid] ?: node.geteShopDisplayName()
            node.showName = currentName

            if (matchesKeyword(node, filter)) {
                // parentName is the "/"-terminated path of the ancestors. A matching node gets
                // that path as a prefix only when some ancestor did not match, so the tree alone
                // would not show where the node sits.
                if (parentName != "") {
                    if (parentTreeNode == null) {
                        node.showName = parentName + currentName
                    } else if (node.categoryUid != parentTreeNode.data.categoryUid) {
                        // Example: parentName is "A/B/", the attach node is A and B did not match.
                        // Removing "A/" leaves namePrefix "B/", so the node C shows as "B/C". When
                        // the parent itself matched, as with parentName "A/" under A, the prefix
                        // becomes empty.
                        namePrefix = parentName.replaceFirst((parentPathNames[parentTreeNode.data.categoryUid] ?: parentTreeNode.data.geteShopDisplayName()) + "/", "", false)
                        node.showName = namePrefix + currentName
                    }
                }

                // Single-select and multi-select rows use different row layouts.
                componentTree = if (singleSelect) {
                    parentTree.addNode(
                        parentTreeNode,
                        node,
                        R.layout.adapter_ctg_select_single
                    )
                } else {
                    parentTree.addNode(
                        parentTreeNode,
                        node,
                        R.layout.adapter_ctg_select
                    )
                }

                // Restores the checked state from checkedOptions after a rebuild.
                if (checkedOptions.contains(node)) {
                    componentTree!!.status = 1
                }

                matchesFilter = true
            }

            // For child "D" under the "B/C" example, childParentName is "B/C/". The path keeps
            // growing through every ancestor that did not match.
            val childParentName = namePrefix + currentName + "/"

            // Children are looked up only while level is below 4. level is reset to 0 just before
            // each recursion and incremented on entry.
            if (level < 4) {
                // In type 1 mode, children come from the map built in loadCategoryOptions.
                // Otherwise they are fetched from the repository and cached below for the click
                // and deselect handlers.
                val subcategoryOptions = if (type == 1) {
                    subcategoryOptionMap[node.sdkCategory.uid]
                } else {
                    categoryRepository.getChildCategoryOptions(node.categoryUid, false, false)
                }
                if (subcategoryOptions != null && subcategoryOptions.isNotEmpty()) {
                    level = 0
                    subcategoryOptionMap[node.categoryUid] = subcategoryOptions
                    // Children attach to this node when it matched, or else to this node's own
                    // attach point. This lifts matches out from under filtered-out ancestors.
                    val expanded = addTreeNodes(
                        subcategoryOptions,
                        parentTree,
                        componentTree ?: parentTreeNode,
                        filter,
                        childParentName
                    )

                    // The icon is shown only when at least one direct child matched the filter.
                    componentTree?.setShowExpandIcon(expanded)

                    if (matchesFilter) {
                        hasCategoryList = true
                    }

                } else {
                    componentTree?.setShowExpandIcon(false)
                    if (matchesFilter) {
                        hasCategoryList = true
                    }
                }
            } else {
                componentTree?.setShowExpandIcon(false)
                if (matchesFilter) {
                    hasCategoryList = true
                }
            }
        }

        return hasCategoryList
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (ctg_rv as RecyclerView).layoutManager = layoutManager
        (ctg_rv as RecyclerView).addItemDecoration(
            RecyclerViewItemDecoration(
                AndroidUtil.getColor(R.color.gray07),
                AndroidUtil.dp2px(1), 0
            )
        )

        refreshTree("")
    }

    /**
     * Shows a toast when nothing matches. The adapter is still replaced so the list appears empty.
     */
    private fun refreshTree(filter: String) {
        rebuildListTree(filter)
        if (listTree.size() == 0) {
            showToast(R.string.search_ctg_not_found)
        }
        ctgTreeAdapter = CtgTreeAdapter(listTree)
        (ctg_rv as RecyclerView).adapter = ctgTreeAdapter
    }

    inner class CtgTreeAdapter(tree: ListTree<SdkCategoryOption>) :
        ListTreeAdapter<CtgTreeAdapter.BaseViewHolder, SdkCategoryOption>(tree) {

        /**
         * viewType is inflated as a layout resource id.
         */
        override fun onCreateNodeViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val holder = LayoutInflater.from(this@PopProductCtgTreeSelector).inflate(
                viewType,
                parent,
                true
            )
            return TreeViewHolder(holder)
        }

        override fun onBindNodeViewHolder(holder: BaseViewHolder?, position: Int) {
            val node = tree.getNodeByPlaneIndex(position)
            val ctg = node.data
            with(holder as TreeViewHolder) {
                ctgNameView.text = ctg.showName
                val uid = ctg.categoryUid
                // Counts are kept only for store options (type 1); without them the count is blank.
                numView.text = ctgCount[uid]?.let { "${ctgCheckedCount[uid]}/$it" } ?: ""
                // The activated state is what highlights checked rows.
                itemView.isActivated = node.status == 1
            }
        }

        open inner class BaseViewHolder(itemView: View) : ListTreeViewHolder(itemView)

        inner class TreeViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val ctgNameView: TextView = itemView.findViewById(R.id.ctg_tv)
            val numView: TextView = itemView.findViewById(R.id.num_tv)
            private val selectView: ImageView = itemView.findViewById(R.id.select_iv)

            init {
                itemView.setOnClickListener {
                    // In single-select mode, every other status and the remembered options are
                    // cleared before the tapped row is toggled.
                    if (singleSelect) {
                        tree.reset()
                        checkedOptions.clear()
                    }
                    val adapterPosition = adapterPosition
                    val click = tree.getNodeByPlaneIndex(adapterPosition)
                    click.status = if (click.status == 0) 1 else 0
                    if (!singleSelect) {
                        // Checks or unchecks the descendants as well. count is the number of
                        // changed descendants, so count + 1 rows are redrawn, starting with the
                        // tapped row.
                        val count = tree.setDescendantsChecked(adapterPosition, click.status == 1)
                        notifyItemRangeChanged(adapterPosition, count + 1)
                    } else {
                        notifyDataSetChanged()
                    }
                    val clickCtg = click.data
                    // Checking a node also selects its descendants, down to four levels, from
                    // subcategoryOptionMap. Each selectOption call replaces the activity result,
                    // so the tapped option is selected last and is the one returned.
                    if (click.status == 1) {
                        subcategoryOptionMap[clickCtg.categoryUid]?.let { cls ->
                            if (cls.isNotEmpty()) {
                                cls.forEach { secCtg ->
                                    selectOption(secCtg)
                                    subcategoryOptionMap[secCtg.categoryUid]?.let { secCls ->
                                        if (secCls.isNotEmpty()) {
                                            secCls.forEach { thrCtg ->
                                                selectOption(thrCtg)
                                                subcategoryOptionMap[thrCtg.categoryUid]?.let { thrCls ->
                                                    if (thrCls.isNotEmpty()) {
                                                        thrCls.forEach { fourthCtg ->
                                                            selectOption(fourthCtg)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        selectOption(clickCtg)
                    } else {
                        // Unchecking removes the option and all its cached descendants from
                        // checkedOptions.
                        deselectOption(clickCtg)
                    }
                }
            }
        }
    }

    /**
     * An empty filter matches everything. Otherwise a node matches when its name contains the
     * lowercased keyword, or when its lowercased pinyin contains it. For example, "sg" would match
     * a name whose pinyin contains "sg".
     */
    private fun matchesKeyword(node: SdkCategoryOption, filter: String): Boolean {
        if (filter == "") {
            return true
        }
        if (node.sdkCategory.name.contains(filter.lowercase(Locale.getDefault()))) {
            return true
        }
        if (PinyinUtil.toPinyin(node.sdkCategory.name).lowercase(Locale.getDefault())
                .contains(filter.lowercase(Locale.getDefault()))) {
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_ctg_tree_selector)

        // loadCategoryData may already call finish when there is only one category to choose from.
        // The return stops the UI from being wired up for an activity that is closing.
        loadCategoryData()

        if (isFinishing) {
            return
        }

        // A preselected option is marked in the tree. In that case the "all categories" row is not
        // highlighted.
        selectedCategoryOption = intent.getSerializableExtra("selectedCategoryOption") as? SdkCategoryOption
        if (selectedCategoryOption != null) {
            checkedOptions.add(
                    selectedCategoryOption!!
            )
            all_ctg_ll.isActivated = false
        } else {
            all_ctg_ll.isActivated = true
        }

        initPopLayout(root_cl, R.id.bottom_ll)

        clear_iv.setOnClickListener {
            keyword_et.setText("")
        }

        // Returns RESULT_OK with an empty intent, so the caller gets no "selectedCategoryOption"
        // extra.
        all_ctg_ll.setOnClickListener {
            all_select_iv.isActivated = true
            selectedCategoryOption = null
            ctgTreeAdapter.notifyDataSetChanged()
            val data = Intent()
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        initRecyclerView()

        // Shows "checked/total" using the -999 sum. It is blank outside type 1 mode, where no
        // counts are loaded.
        num_tv.text = ctgCheckedCount[-999L]?.let { "$it/$totalCount" } ?: ""

        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Rebuilds the tree on every edit. The "all categories" row is hidden while a
                // keyword is entered.
                refreshTree(editable.toString())
                if (editable.isNotEmpty()) {
                    (clear_iv as ImageView).visibility = View.VISIBLE
                    all_ctg_ll.visibility = View.GONE
                } else {
                    (clear_iv as ImageView).visibility = View.INVISIBLE
                    all_ctg_ll.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun loadCategoryData() {
        type = intent.getIntExtra("type", 0)
        uid = intent.getLongExtra("uid", 0L)
        // A uid of 0 falls back to the full category list even when type is 1.
        if (type == 1 && uid != 0L) {
            loadCategoryOptions()
        } else {
            defaultSdkCategoryOptions = RamStatic.sellingMrg.getCategoryOptionData(false, false, false)
        }
    }

    /**
     * Collects the options for uid, then loads per-category counts, then splits the options into
     * roots and the child map. It may finish the activity early when only one category is
     * available.
     */
    private fun loadCategoryOptions() {
        var sdkCategoryOptions = mutableListOf<SdkCategoryOption>()
        if (CategoryStore.getCategorySource(uid) == "category") {
            //利用category数据
            sdkCategoryOptions = CategoryStore.getCategoryOptions(uid)

            val availCtgs = CategoryStore.getCategoryPairs(uid)

            CategoryStore.getInconsistentCategories(uid)

            val option = ArrayList<Long>(10)
            sdkCategoryOptions.forEach {
                option.add(it.categoryUid)
            }

            // Walks backwards so that removeAt does not shift the indices still to be visited.
            // Pairs whose uid is already among the options are dropped, so appendOptions adds no
            // duplicates.
            for (i in availCtgs.lastIndex downTo 0) {
                if (option.contains(availCtgs[i].second)) {
                    availCtgs.removeAt(i)
                }
            }

            appendOptions(availCtgs, sdkCategoryOptions)

            //过滤后仍然只有一个品类，弹窗提示
            if (sdkCategoryOptions.size == 1) {
                showToast(
                        getString(
                                R.string.ctg_not_need_choose,
                                sdkCategoryOptions[0].geteShopDisplayName() ?: getString(R.string.null_str)
                        )
                )
                finish()
                return
            }


        } else {
            val ctgOpts = CategoryStore.getCategoryPairs(uid)
            // In this branch, a single pair ends the activity before any option objects are built.
            if (ctgOpts.size == 1) {
                //只有一个品类，弹窗提示
                showToast(
                        getString(
                                R.string.ctg_not_need_choose,
                                ctgOpts[0].first ?: getString(R.string.null_str)
                        )
                )
                finish()
                return
            }

            appendOptions(ctgOpts, sdkCategoryOptions)
        }

        // Each category gets its product count and the first value of its checked quantities. Both
        // maps are rebuilt from scratch on every call.
        ctgCount = HashMap(sdkCategoryOptions.size)
        ctgCheckedCount = HashMap(1 + sdkCategoryOptions.size)
        sdkCategoryOptions.forEach {
            val ctgUid = it.categoryUid
            ctgCount[ctgUid] = CategoryStore.getProductCount(uid, ctgUid, null).toLong()

            val checkInfo = SaleStatisticsManager.getInstance().getCheckedQuantities(ctgUid, uid, uid, 2, null)
            ctgCheckedCount[ctgUid] = checkInfo[0].toLong()
        }
        var countSum = 0L
        ctgCount.values.forEach {
            countSum += it
        }
        totalCount = countSum
        // The checked sum is taken before the -999 entry is added, so the total does not count
        // itself.
        countSum = 0L
        ctgCheckedCount.values.forEach {
            countSum += it
        }
        // -999 记录所有品类的合计
        ctgCheckedCount[-999] = countSum

        //生成正式的数据列表
        val tmp = ArrayList<SdkCategoryOption>()
        // A node whose parent is also loaded goes into subcategoryOptionMap under that parent, and
        // the parent becomes a root candidate. A node whose parent is missing becomes a root with
        // a "Parent/Child" label. A node with parentUid 0 is a root.
        sdkCategoryOptions.forEach { node ->
            if (node.sdkCategory.parentUid != 0L) {
                //先找parentUid对应的品类，如果找到，则将其添加到顶级列表，并添加引用
                sdkCategoryOptions.firstOrNull { it.sdkCategory.uid == node.sdkCategory.parentUid }?.let {
                    if (!tmp.contains(it)) {
                        tmp.add(it)
                    }

                    val clsOfCurCtg = subcategoryOptionMap[node.sdkCategory.parentUid]
                    if (clsOfCurCtg == null) {
                        val tmpList = ArrayList<SdkCategoryOption>()
                        tmpList.add(node)
                        subcategoryOptionMap[node.sdkCategory.parentUid] = tmpList
                    } else {
                        clsOfCurCtg.add(node)
                    }

                } ?: run {
                    // The parent name is looked up in the in-memory options first and then in the
                    // repository. If neither has it, no path label is stored and the plain name is
                    // used.
                    val parentName = RamStatic.categoryOptions.firstOrNull { it.sdkCategory.uid == node.sdkCategory.parentUid }?.geteShopDisplayName()

                    if (!parentName.isNullOrEmpty()) {
                        parentPathNames[node.categoryUid] = "$parentName/${node.geteShopDisplayName()}"
                    } else {
                        val parentList = CategoryRepository.getInstance().getCategoryOptionsByUids(arrayListOf(node.sdkCategory.parentUid))
                        if (parentList.isNotEmpty()) {
                            parentPathNames[node.categoryUid] = "${parentList[0].geteShopDisplayName()}/${node.geteShopDisplayName()}"
                        }
                    }
                    if (!tmp.contains(node)) {
                        tmp.add(node)
                    }
                }
            } else {
                //记录并添加一般品类
                if (!tmp.contains(node)) {
                    tmp.add(node)
                }
            }
        }

        // Removes candidates that are themselves children. For example, with C under B under A, B
        // is first added as C's parent but is dropped here because it is listed under A.
        tmp.removeAll(subcategoryOptionMap.values.flatten())
        defaultSdkCategoryOptions = tmp
    }

    /**
     * Converts (name, uid) pairs into options. Each option is taken from memory if present,
     * otherwise fetched by uid. Uids found in neither place are skipped.
     */
    private fun appendOptions(src: MutableList<Pair<String?,Long>>, dst: MutableList<SdkCategoryOption>) {
        src.forEach { pair ->
            RamStatic.categoryOptions.firstOrNull { it.categoryUid == pair.second }
                    ?.let {
                        dst.add(it)
                    } ?: run {
                        val list = CategoryRepository.getInstance().getCategoryOptionsByUids(arrayListOf(pair.second))
                        if (list.isNotEmpty()) {
                            dst.add(list[0])
                        }
                    }
        }
    }

    /**
     * Each call replaces the pending result and requests finish. When several calls run in one
     * tap, the last option passed becomes the returned result.
     */
    private fun selectOption(option: SdkCategoryOption) {
        if (!checkedOptions.contains(option)) {
            checkedOptions.add(option)
        }
        val data = Intent()
        data.putExtra("selectedCategoryOption", option)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun deselectOption(option: SdkCategoryOption) {
        val array = collectDescendants(option)
        checkedOptions.removeAll(array)
        checkedOptions.remove(option)
    }

    /**
     * Depth-first collection of all descendants from subcategoryOptionMap. An option with no
     * cached children yields an empty list.
     */
    private fun collectDescendants(data: SdkCategoryOption): ArrayList<SdkCategoryOption> {
        val descendants = ArrayList<SdkCategoryOption>()
        val subList = subcategoryOptionMap[data.categoryUid]
        if (subList != null && subList.isNotEmpty()) {
            descendants.addAll(subList)
            subList.forEach {
                descendants.addAll(collectDescendants(it))
            }
        }
        return descendants
    }

}
