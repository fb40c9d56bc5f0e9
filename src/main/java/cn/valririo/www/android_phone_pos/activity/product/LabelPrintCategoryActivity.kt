/*
 * Shows product categories as a searchable, checkable tree for label printing, and opens
 * LabelPrintCategoryProductActivity with the uids of checked categories that have products.
 * onCreate loads the category options and their product counts once, then initViews wires the
 * search box, the select-all row and the confirm button. Every keyword change rebuilds the whole
 * tree and a new adapter. Checked state is kept in three places that must stay in step:
 * checkedOptions, each node's status, and checkedCounts, which holds how many products under each
 * parent node are checked. childrenMap is filled while the tree is built, and every walk over
 * descendants reads it.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.webOrderSorting.R
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.CategoryRepository
import cn.valririo.www.database.ProductManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.PinyinUtil
import cn.valririo.www.vo.SdkCategoryOption
import com.niuedu.ListTreeAdapter
import com.niuedu.ListTree
import com.niuedu.TreeNode
import java.util.Locale

class LabelPrintCategoryActivity : BaseActivity() {
    /**
     * Replaced on every applyFilter, so a node held from an earlier build is not part of the
     * adapter's current tree.
     */
    private lateinit var categoryTree: ListTree<SdkCategoryOption>
    /**
     * Top-level options loaded once from sellingMrg. They are the roots for buildTreeNodes and the
     * set added by select-all, and updateSelectionInfo checks that all of them are checked to
     * show the all-selected state.
     */
    private lateinit var defaultCategoryOptions: List<SdkCategoryOption>
    /**
     * Product count per category uid. loadCategories fills it for top-level options, and some
     * later lookups store a count on a miss.
     */
    private lateinit var categoryCounts: HashMap<Long, Long>
    /**
     * For parent nodes, the number of checked products beneath them, shown before the "/" in a
     * row's count text.
     */
    private lateinit var checkedCounts: HashMap<Long, Long>
    /**
     * Sum of the top-level counts from loadCategories, excluding the all-products entry, shown in
     * num_tv and stored under -999 in
     * categoryCounts.
     */
    private var totalCount: Long = 0
    private lateinit var ctgTreeAdapter: CtgTreeAdapter
    /**
     * Created on first use by findCachedView.
     */
    private var viewCache: HashMap<Int?, View?>? = null
    /**
     * Depth counter shared across recursive buildTreeNodes calls. It persists between builds, and
     * only buildTreeNodes changes it.
     */
    private var level = 0

    /**
     * Child lists keyed by parent uid. Entries are recorded during tree builds, only for
     * categories that had children and were reached under the depth gate. They are overwritten but
     * never removed, so they survive filter changes.
     */
    private val childrenMap = HashMap<Long, List<SdkCategoryOption>>(8)
    /**
     * Options the user checked, in order, including descendants added when a parent is checked;
     * addChecked keeps out duplicates.
     */
    private val checkedOptions: MutableList<SdkCategoryOption> = ArrayList()
    private val categoryRepo: CategoryRepository = CategoryRepository.getInstance()

    /**
     * loadCategories must run before initViews, because initViews calls applyFilter, which reads
     * defaultCategoryOptions, and it also displays totalCount.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_label_print_category)

        loadCategories()
        initViews()
    }

    private fun initViews() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        (findCachedView(R.id.ctg_rv) as RecyclerView?)!!.setLayoutManager(linearLayoutManager)
        (findCachedView(R.id.ctg_rv) as RecyclerView?)!!.addItemDecoration(
            RecyclerViewItemDecoration(
                AndroidUtil.getColor(R.color.gray07),
                AndroidUtil.dp2px(1),
                0
            )
        )
        // The empty keyword makes matchesKeyword accept every option, so the first list is the
        // full tree.
        applyFilter("")

        (findCachedView(R.id.clear_iv) as ImageView?)!!.setOnClickListener { v ->
            (findCachedView(
                R.id.keyword_et
            ) as EditText?)!!.setText("")
        }
        (findCachedView(R.id.all_ctg_ll) as LinearLayout?)!!.setOnClickListener { v ->
            ClickGuard.hideKeyboard(findCachedView(R.id.keyword_et) as EditText)
            // Whether this selects or clears everything depends on the current activated state of
            // all_select_iv, not on the row itself.
            selectAll()
        }
        (findCachedView(R.id.num_tv) as TextView?)!!.text =
            totalCount.toString()

        (findCachedView(R.id.keyword_et) as EditText?)!!.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            // The tree is rebuilt on every edit. The select-all row is hidden while any text is
            // present, so select-all only works on the unfiltered list; clear_iv goes INVISIBLE
            // rather than GONE, so it keeps its space.
            override fun afterTextChanged(editable: Editable) {
                applyFilter(editable.toString())
                if (editable.length > 0) {
                    (findCachedView(
                        R.id.clear_iv
                    ) as ImageView?)!!.visibility = View.VISIBLE
                    (findCachedView(
                        R.id.all_ctg_ll
                    ) as LinearLayout?)!!.visibility = View.GONE
                } else {
                    (findCachedView(
                        R.id.clear_iv
                    ) as ImageView?)!!.visibility = View.INVISIBLE
                    (findCachedView(
                        R.id.all_ctg_ll
                    ) as LinearLayout?)!!.visibility = View.VISIBLE
                }
            }
        })

        (findCachedView(R.id.info_tv) as TextView?)!!.text = getString(
            R.string.ctg_check_select_info, 0,
            0
        )

        (findCachedView(R.id.confirm_tv) as TextView?)!!.setOnClickListener { v ->
            ClickGuard.hideKeyboard(findCachedView(R.id.keyword_et) as EditText)
            // The keyboard is hidden first so the next screen opens without it.
            confirmSelection()
        }
    }

    /**
     * Checks twice before starting the product screen: first that the checked categories hold any
     * products at all, then which ones do. Example: A with 5 products and B with 0 give a total of
     * 5 and send only [A]. If both have 0, or nothing is checked, a toast is shown and nothing
     * starts.
     */
    private fun confirmSelection() {
        if (ListUtil.isNotEmpty(checkedOptions)) {
            var totalCount: Long = 0
            for (option in checkedOptions) {
                var count = categoryCounts[option.getCategoryUid()]
                if (count == null) {
                    // Categories below the top level have no cached count, so they are counted
                    // here. This result is not stored back into categoryCounts.
                    count = ProductManager.getInstance().countByCategory(option.getCategoryUid())
                }
                totalCount += count
            }

            if (totalCount == 0L) {
                showToast(R.string.ctg_has_no_product)
                return
            }

            // The second pass drops zero-count categories, so the next screen receives only
            // categories that have products.
            val categoryUids: ArrayList<Long> = ArrayList<Long>(checkedOptions.size)

            for (option in checkedOptions) {
                var count = categoryCounts[option.getCategoryUid()]
                if (count == null) {
                    count = ProductManager.getInstance().countByCategory(option.getCategoryUid())
                }
                if (count > 0L) {
                    categoryUids.add(option.getCategoryUid())
                }
            }

            if (categoryUids.isEmpty()) {
                showToast(R.string.ctg_has_no_product)
                return
            }

            // The uids travel as an ArrayList<Long> under the key "category".
            val intent = Intent(this, LabelPrintCategoryProductActivity::class.java)
            intent.putExtra(
                "category",
                categoryUids
            )
            startActivityForResult(intent, 346)
        } else {
            showToast(R.string.choose_ctg_first)
        }
    }

    /**
     * Fills categoryCounts for the top-level options and accumulates totalCount, then seeds the
     * -999 entries of both count maps.
     */
    private fun loadCategories() {
        defaultCategoryOptions = RamStatic.sellingMrg.getCategoryOptionData(false, false, false)
        categoryCounts = HashMap(defaultCategoryOptions.size)
        checkedCounts = HashMap(defaultCategoryOptions.size + 1)

        // Category uid -999 holds the count of all products
        for (option in defaultCategoryOptions) {
            var count = if (option.getCategoryUid() == -999L)
                ProductManager.getInstance().countAll(true)
            else
                ProductManager.getInstance()
                    .countByCategory(
                        option.getCategoryUid()
                    )

            categoryCounts[option.getCategoryUid()] = count
            // Every top-level count except the all-products entry is added.
            if (option.getCategoryUid() != -999L) totalCount += count
        }

        // Overwrites whatever the loop stored for -999 with the summed total.
        categoryCounts[-999L] = totalCount

        // checkedCounts is still empty here, so this sum is 0 and the -999 entry starts at 0.
        var totalAll: Long = 0
        for (value in checkedCounts.values) {
            totalAll += value
        }

        checkedCounts[-999L] = totalAll
    }

    /**
     * Each call starts a fresh tree. childrenMap and level carry over from earlier builds.
     */
    private fun buildTree(keyword: String?) {
        categoryTree = ListTree<SdkCategoryOption>()
        buildTreeNodes(defaultCategoryOptions, categoryTree, null, keyword, "")
    }

    /**
     * Adds a node only for options matching the keyword, but always searches an option's children.
     * A non-matching parent passes its own fatherNode down, so matching children attach to the
     * nearest added ancestor. The name parameter is the path of display names above this level,
     * each followed by "/". Example with Drinks > Milk: for keyword "milk", Drinks does not match,
     * so Milk gets showName "Drinks/Milk". For an empty keyword, both match, and the prefix
     * "Drinks/" is stripped, so Milk shows as "Milk".
     */
    private fun buildTreeNodes(
        category: List<SdkCategoryOption>,
        tree: ListTree<SdkCategoryOption>, fatherNode: TreeNode<SdkCategoryOption>?,
        keyword: String?, name: String
    ): Boolean {
        level++
        var hasMatch = false

        for (option in category) {
            var temp: TreeNode<SdkCategoryOption>? = null
            // Options are reused across builds, so showName is reset to the plain display name
            // before any prefix is applied.
            val fatherName = option.geteShopDisplayName()
            option.showName = fatherName
            var prefix = name
            if (matchesKeyword(option, keyword)) {
                hasMatch = true
                if (name != "") {
                    if (fatherNode == null) {
                        option.showName = name + fatherName
                    } else {
                        if (option.getCategoryUid() != fatherNode.getData()
                                .getCategoryUid()
                        ) {
                            prefix = name.replaceFirst(
                                fatherNode.getData().geteShopDisplayName() + "/",
                                ""
                            )
                            option.showName = prefix + fatherName
                        }
                    }
                }

                // The returned node is kept in temp and becomes the father node for this option's
                // children.
                temp = tree.addNode(fatherNode, option, R.layout.adapter_label_print_ctg_select)
                // Tree nodes are new after every rebuild, so checked status is restored from
                // checkedOptions by option equality.
                if (checkedOptions.contains(option)) {
                    temp!!.setStatus(1)
                }
            }

            val childName = prefix + fatherName + "/"
            // Descent into children is gated by the shared level counter, which each call
            // increments on entry and which is reset to zero just before descending.
            if (level < 4) {
                val childrenCategory =
                    categoryRepo.getChildCategoryOptions(option.getCategoryUid(), false, false)
                if (childrenCategory != null && childrenCategory.size > 0) {
                    level = 0
                    childrenMap[option.getCategoryUid()] = childrenCategory
                    val childHasMatch = buildTreeNodes(
                        childrenCategory, tree,
                        (if (temp == null) fatherNode else temp), keyword, childName
                    )
                    // For an added node, iv receives whether any child-level option matched. It
                    // receives false when there are no children or when the depth gate stops
                    // descent.
                    temp?.setShowExpandIcon(childHasMatch)
                } else {
                    temp?.setShowExpandIcon(false)
                }
            } else {
                temp?.setShowExpandIcon(false)
            }
        }

        // Reports matches among this level's options only; matches found deeper do not set it.
        return hasMatch
    }

    /**
     * The adapter is replaced even when nothing matched, so the list then shows empty alongside
     * the toast.
     */
    private fun applyFilter(keyword: String?) {
        buildTree(keyword)
        if (categoryTree.size() == 0) {
            showToast(R.string.search_ctg_not_found)
        }

        ctgTreeAdapter = CtgTreeAdapter(categoryTree)
        (findCachedView(R.id.ctg_rv) as RecyclerView?)!!.setAdapter(ctgTreeAdapter)
    }

    /**
     * An empty keyword matches everything. Otherwise an option matches if its name contains the
     * lowercased keyword, or if the lowercased PinyinUtil form of its name does.
     */
    private fun matchesKeyword(option: SdkCategoryOption, keyword: String?): Boolean {
        if (keyword == "") {
            return true
        }
        return option.getSdkCategory().getName()!!.contains(keyword!!.lowercase(Locale.getDefault()))
                || PinyinUtil.toPinyin(option.getSdkCategory().getName())
            .lowercase(Locale.getDefault())
            .contains(keyword.lowercase(Locale.getDefault()))
    }

    /**
     * Selecting puts all top-level options in checkedOptions and marks every node in the current
     * tree as checked. Clearing empties checkedOptions and unmarks every node. updateSelectionInfo
     * then updates the info text and the all_select_iv state.
     */
    private fun selectAll() {
        val selectAll = !(findCachedView(R.id.all_select_iv) as ImageView?)!!.isActivated

        if (selectAll) {
            checkedOptions.clear()
            // Only top-level options are added here. Unlike a row click, this does not add their
            // children from childrenMap.
            checkedOptions.addAll(defaultCategoryOptions)

            for (i in 0..<categoryTree.size()) {
                val node = categoryTree.getNodeByPlaneIndex(i)
                node.setStatus(1)
                categoryTree.setDescendantsChecked(i, true)
            }
        } else {
            checkedOptions.clear()
            for (i in 0..<categoryTree.size()) {
                val node = categoryTree.getNodeByPlaneIndex(i)
                node.setStatus(0)
                categoryTree.setDescendantsChecked(i, false)
            }
        }

        ctgTreeAdapter.notifyDataSetChanged()
        updateSelectionInfo()
    }

    /**
     * Clearing the keyword fires the watcher, which rebuilds the tree. The loop below then resets
     * the nodes of the current tree and matches the cleared checkedOptions.
     */
    private fun refresh() {
        (findCachedView(R.id.keyword_et) as EditText?)!!.setText("")
        checkedOptions.clear()

        for (i in 0..<categoryTree.size()) {
            val node = categoryTree.getNodeByPlaneIndex(i)
            node.setStatus(0)
            categoryTree.setDescendantsChecked(i, false)
        }

        ctgTreeAdapter.notifyDataSetChanged()
        updateSelectionInfo()
    }

    /**
     * Sums the product counts of checked options into the info text, then sets all_select_iv:
     * activated when every top-level option is checked, selected when some are checked but not
     * all top-level ones, and neither when none are. Example: 3 top-level options with
     * all 3 checked gives activated.
     */
    fun updateSelectionInfo() {
        var totalCount: Long = 0
        for (option in checkedOptions) {
            var count = categoryCounts[option.getCategoryUid()]
            if (count == null) {
                count = ProductManager.getInstance().countByCategory(option.getCategoryUid())
            }
            totalCount += count
        }

        (findCachedView(R.id.info_tv) as TextView?)!!.setText(
            getString(
                R.string.ctg_check_select_info,
                checkedOptions.size,
                totalCount.toInt()
            )
        )

        (findCachedView(R.id.all_select_iv) as ImageView?)!!.setActivated(false)
        (findCachedView(R.id.all_select_iv) as ImageView?)!!.setSelected(false)

        if (!checkedOptions.isEmpty()) {
            if (checkedOptions.containsAll(defaultCategoryOptions)) {
                (findCachedView(R.id.all_select_iv) as ImageView?)!!.setActivated(true)
            } else {
                (findCachedView(R.id.all_select_iv) as ImageView?)!!.setSelected(true)
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return with request code 346 clears the search and every selection.
        if (requestCode == 346 && resultCode == RESULT_OK) {
            refresh()
        }
    }

    /**
     * Returns the product count a row displays as its total. A node with tree children sums its
     * own count and the counts of its descendants up to three levels deep from childrenMap, each
     * category counted once. Example: a parent with 2 products and children with 3 and 4 gives 9.
     * A node without tree children returns its own count.
     */
    private fun sumNodeCount(
        tree: TreeNode<SdkCategoryOption>,
        option: SdkCategoryOption
    ): Long {
        // The option's own count is stored on a miss. Counts fetched for descendants in the loop
        // below are not stored.
        var categoryCount = categoryCounts[option.getCategoryUid()]
        if (categoryCount == null) {
            categoryCount =
                if (option.getCategoryUid() == -999L) ProductManager.getInstance().countAll(true) else ProductManager.getInstance()
                    .countByCategory(option.getCategoryUid())
            categoryCounts[option.getCategoryUid()] = categoryCount
        }

        if (tree.getChildrenCount() > 0) {
            val countedOptions: MutableList<SdkCategoryOption> =
                ArrayList<SdkCategoryOption>()
            addIfAbsent(countedOptions, option)

            // Categories absent from childrenMap contribute no children, so descendants of options
            // never reached during a build are not counted.
            val level1 = (if (childrenMap[option.getCategoryUid()] == null)
                mutableListOf<SdkCategoryOption>()
            else
                childrenMap[option.getCategoryUid()])!!

            for (level1Option in level1) {
                addIfAbsent(countedOptions, level1Option)

                val level2 = (if (childrenMap[level1Option.getCategoryUid()] == null)
                    mutableListOf<SdkCategoryOption>()
                else
                    childrenMap[level1Option.getCategoryUid()])!!

                for (level2Option in level2) {
                    addIfAbsent(countedOptions, level2Option)

                    val level3 = (if (childrenMap[level2Option.getCategoryUid()] == null)
                        mutableListOf<SdkCategoryOption>()
                    else
                        childrenMap[level2Option.getCategoryUid()])!!

                    for (level3Option in level3) {
                        addIfAbsent(countedOptions, level3Option)
                    }
                }
            }

            var total: Long = 0
            for (countedOption in countedOptions) {
                var count = categoryCounts[countedOption.getCategoryUid()]
                if (count == null) {
                    count = ProductManager.getInstance().countByCategory(countedOption.getCategoryUid())
                }
                total += count
            }

            return total
        } else {
            return categoryCount
        }
    }

    /**
     * Recomputes checkedCounts upward from a node. The target is the node that getParent() returns, and
     * the sum runs over the nodes categoryTree.h gives for it. A checked node contributes its full
     * category count; an unchecked one contributes its checkedCounts entry, if any. Example: one
     * checked node with 5 and one unchecked with 2 gives 7. The walk repeats from that node until
     * getParent() returns null.
     */
    private fun updateCheckedCounts(tree: TreeNode<SdkCategoryOption>) {
        if (tree.getParent() != null) {
            val childNodes = categoryTree.getChildren(tree.getParent())
            var total: Long = 0

            for (childNode in childNodes) {
                if (childNode.getStatus() == 1) {
                    var categoryCount = categoryCounts[childNode.getData()
                        .getCategoryUid()
                    ]
                    if (categoryCount == null) {
                        categoryCount = ProductManager.getInstance().countByCategory(
                            childNode.getData()
                                .getCategoryUid()
                        )
                        categoryCounts[childNode.getData()
                            .getCategoryUid()] = categoryCount
                    }
                    total += categoryCount
                } else if (checkedCounts[childNode.getData()
                        .getCategoryUid()] != null
                ) {
                    total += checkedCounts[childNode.getData()
                        .getCategoryUid()]!!
                }
            }

            checkedCounts[tree.getParent().getData()
                .getCategoryUid()] = total
            updateCheckedCounts(tree.getParent())
        }
    }

    /**
     * Sets checkedCounts to the full sumNodeCount for each descendant, up to three levels, that
     * itself has children in childrenMap. Every call passes the clicked node as the tree argument,
     * so the children test inside sumNodeCount is made on that node.
     */
    private fun setDescendantCounts(tree: TreeNode<SdkCategoryOption>, option: SdkCategoryOption) {
        val level1 = childrenMap[option.getCategoryUid()] ?: return

        for (level1Option in level1) {
            val level2 = childrenMap[level1Option.getCategoryUid()] ?: continue

            checkedCounts[level1Option.getCategoryUid()] = sumNodeCount(tree, level1Option)

            for (level2Option in level2) {
                val level3 = childrenMap[level2Option.getCategoryUid()] ?: continue

                checkedCounts[level2Option.getCategoryUid()] = sumNodeCount(tree, level2Option)

                for (level3Option in level3) {
                    val level4 = childrenMap[level3Option.getCategoryUid()] ?: continue

                    checkedCounts[level3Option.getCategoryUid()] = sumNodeCount(tree, level3Option)
                }
            }
        }
    }

    /**
     * Subtracts count from the checkedCounts entry of every node along the getParent() chain. A missing
     * entry is set to 0 instead of going negative.
     */
    private fun updateAncestorCounts(
        tree: TreeNode<SdkCategoryOption>, count: Long
    ) {
        if (tree.getParent() != null) {
            val categoryOption = tree.getParent().getData()

            if (checkedCounts[categoryOption.getCategoryUid()] != null) {
                checkedCounts[categoryOption.getCategoryUid()] =
                    checkedCounts[categoryOption.getCategoryUid()]!! - count
            } else {
                checkedCounts[categoryOption.getCategoryUid()] = 0L
            }

            updateAncestorCounts(tree.getParent(), count)
        }
    }

    /**
     * Zeroes checkedCounts for each descendant, up to three levels, that itself has children in
     * childrenMap, mirroring setDescendantCounts.
     */
    private fun clearDescendantCounts(option: SdkCategoryOption) {
        val level1 = childrenMap[option.getCategoryUid()] ?: return

        for (level1Option in level1) {
            val level2 = childrenMap[level1Option.getCategoryUid()] ?: continue

            checkedCounts[level1Option.getCategoryUid()] = 0L

            for (level2Option in level2) {
                val level3 = childrenMap[level2Option.getCategoryUid()] ?: continue

                checkedCounts[level2Option.getCategoryUid()] = 0L

                for (level3Option in level3) {
                    val level4 = childrenMap[level3Option.getCategoryUid()] ?: continue

                    checkedCounts[level3Option.getCategoryUid()] = 0L
                }
            }
        }
    }

    private fun addChecked(option: SdkCategoryOption) {
        if (!checkedOptions.contains(option)) {
            checkedOptions.add(option)
        }
    }

    private fun addIfAbsent(options: MutableList<SdkCategoryOption>, option: SdkCategoryOption) {
        if (!options.contains(option)) {
            options.add(option)
        }
    }

    /**
     * Descendants are found by full recursion over childrenMap, with no depth cap, so unchecking a
     * parent removes everything recorded under it.
     */
    private fun removeChecked(option: SdkCategoryOption) {
        checkedOptions.removeAll(collectDescendants(option))
        checkedOptions.remove(option)
    }

    /**
     * Adds all direct children first, then each child's descendants in turn. Recursion stops at
     * categories with no childrenMap entry.
     */
    private fun collectDescendants(option: SdkCategoryOption): ArrayList<SdkCategoryOption> {
        val result: ArrayList<SdkCategoryOption> = ArrayList<SdkCategoryOption>()
        val children = childrenMap[option.getCategoryUid()]

        if (children != null && !children.isEmpty()) {
            result.addAll(children)
            for (childOption in children) {
                result.addAll(collectDescendants(childOption))
            }
        }

        return result
    }

    /**
     * Binds tree nodes to rows, and the row click handler keeps checkedOptions, node status and
     * checkedCounts in step.
     */
    inner class CtgTreeAdapter(tree: ListTree<SdkCategoryOption>) :
        ListTreeAdapter<CtgTreeAdapter.BaseViewHolder?, SdkCategoryOption>(
            tree
        ) {
        /**
         * viewType is used as the layout resource to inflate, matching the layout id passed to
         * tree.a when nodes are added.
         */
        override fun onCreateNodeViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder? {
            val view = LayoutInflater.from(this@LabelPrintCategoryActivity)
                .inflate(viewType, parent, true)
            return TreeViewHolder(view)
        }

        /**
         * Parents show "checked/total" and leaves show only their total. For a parent, a positive
         * checked count equal to nodeCount shows the row fully checked and sets status 1. A
         * smaller positive count shows a partial state. Example: checkedCounts 4 with nodeCount 9
         * shows "4/9", partial.
         */
        override fun onBindNodeViewHolder(
            holder: BaseViewHolder?,
            position: Int
        ) {
            val node: TreeNode<SdkCategoryOption> = tree.getNodeByPlaneIndex(position)
            val option = node.getData()

            val treeViewHolder = holder as TreeViewHolder
            treeViewHolder.nameTextView().text = option.showName

            val categoryUid = option.getCategoryUid()
            val nodeCount: Long = sumNodeCount(node, option)

            // Holders are reused, so every state flag is cleared before the rules below set them
            // again.
            treeViewHolder.itemView.setActivated(false)
            treeViewHolder.itemView.setSelected(false)
            treeViewHolder.nameTextView().isSelected = false
            treeViewHolder.countTextView().isSelected = false

            if (node.getChildrenCount() > 0) {
                // When select-all is active, each parent's checked count is forced to its full
                // total. When nothing at all is checked, it is forced to 0. In the partial case
                // the stored entry is kept.
                if ((findCachedView(R.id.all_select_iv) as ImageView?)!!.isActivated == true) {
                    checkedCounts[categoryUid] = nodeCount
                } else if ((findCachedView(R.id.all_select_iv) as ImageView?)!!.isActivated == false
                    && (findCachedView(R.id.all_select_iv) as ImageView?)!!.isSelected == false
                ) {
                    checkedCounts[categoryUid] = 0L
                }

                if (checkedCounts[categoryUid] != null
                    && checkedCounts[categoryUid]!! > 0L
                ) {
                    if (checkedCounts[categoryUid] != null
                        && checkedCounts[categoryUid] == nodeCount
                    ) {
                        treeViewHolder.itemView.setActivated(true)
                        node.setStatus(1)
                    } else {
                        treeViewHolder.itemView.setSelected(true)
                    }
                    treeViewHolder.nameTextView().setSelected(true)
                    treeViewHolder.countTextView().setSelected(true)
                }
            }

            // A checked leaf is always shown fully checked. A checked parent is shown fully
            // checked here only when both its counts are zero, since rows with products were
            // handled above.
            if (node.getStatus() == 1) {
                if (node.getChildrenCount() > 0) {
                    if (checkedCounts[categoryUid] != null
                        && checkedCounts[categoryUid] == 0L && nodeCount == 0L
                    ) {
                        treeViewHolder.itemView.setActivated(true)
                    }
                } else {
                    treeViewHolder.itemView.setActivated(true)
                }
                treeViewHolder.nameTextView().setSelected(true)
                treeViewHolder.countTextView().setSelected(true)
            }

            treeViewHolder.countTextView().text =
                (if (node.getChildrenCount() > 0) (if (checkedCounts.get(categoryUid) == null) 0L else checkedCounts.get(
                    categoryUid
                )).toString() + "/" + nodeCount else nodeCount.toString())
        }

        /**
         * Common holder type for the adapter's generic parameter.
         */
        open inner class BaseViewHolder(itemView: View) :
            ListTreeAdapter<BaseViewHolder?, SdkCategoryOption>.ListTreeViewHolder(
                itemView
            )

        /**
         * Holds a row's name and count views; its click listener toggles the row.
         */
        inner class TreeViewHolder(itemView: View) :
            BaseViewHolder(itemView) {
            private val nameView: TextView
            private val countView: TextView
            private val selectView: ImageView

            init {
                nameView = itemView.findViewById<TextView>(R.id.ctg_tv)
                countView = itemView.findViewById<TextView>(R.id.num_tv)
                selectView = itemView.findViewById<ImageView>(R.id.select_iv)
                // Toggles the node's status. On check, it adds the option and its descendants and
                // recomputes counts downward and upward. On uncheck, it removes them and subtracts
                // the node's total from its ancestors. Every row is then rebound.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ClickGuard.hideKeyboard(findCachedView(R.id.keyword_et) as EditText)
                        val position = getAdapterPosition()
                        val node = tree.getNodeByPlaneIndex(position)
                        node.setStatus(if (node.getStatus() == 0) 1 else 0)
                        tree.setDescendantsChecked(position, node.getStatus() == 1)
                        val option = node.getData()

                        if (node.getStatus() == 1) {
                            // Descendants are added three levels deep from childrenMap, so checked
                            // rows include children even when a filter hides them.
                            addChecked(option)

                            val level1 = childrenMap[option.getCategoryUid()]
                            if (level1 != null && !level1.isEmpty()) {
                                for (level1Option in level1) {
                                    addChecked(level1Option)

                                    val level2 = childrenMap[level1Option.getCategoryUid()]
                                    if (level2 != null && !level2.isEmpty()) {
                                        for (level2Option in level2) {
                                            addChecked(level2Option)

                                            val level3 =
                                                childrenMap[level2Option.getCategoryUid()]
                                            if (level3 != null && !level3.isEmpty()) {
                                                for (level3Option in level3) {
                                                    addChecked(level3Option)
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The node's own entry is set to its full total, so binding shows it
                            // fully checked.
                            checkedCounts[option.getCategoryUid()] = sumNodeCount(node, option)

                            setDescendantCounts(node, option)
                            // Ancestors are recomputed last, after this node's status and
                            // descendant entries are set.
                            updateCheckedCounts(node)
                        } else {
                            removeChecked(option)
                            // The full total is taken from sumNodeCount, which does not read
                            // checkedCounts, so it is the same whether computed before or after
                            // the zeroing below.
                            updateAncestorCounts(node, sumNodeCount(node, option))

                            clearDescendantCounts(option)

                            checkedCounts[option.getCategoryUid()] = 0L
                        }

                        // Row binding reads all_select_iv, which updateSelectionInfo sets, so it
                        // runs before the rebind.
                        updateSelectionInfo()
                        this@CtgTreeAdapter.notifyDataSetChanged()
                    }
                })
            }

            fun nameTextView(): TextView {
                return nameView
            }

            fun countTextView(): TextView {
                return countView
            }
        }
    }

    /**
     * Looks each id up once and caches the view. A null result is stored, but a null hit triggers
     * a fresh findViewById, so a missing view is looked up again.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int?, View?>()
        }
        var view: View? = viewCache!!.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
