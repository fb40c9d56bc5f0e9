/*
 * Shows the sub-categories passed in by the caller, each with a product count, and returns the
 * position the user taps. onCreate reads the "from" type, the serialized category list and a
 * default position from the intent. It then computes counts in initCategoryCount and hands the
 * list and counts to CheckCategoryAdapter. Tapping a category whose cached product count is zero
 * only shows a toast; any other tap returns the position with RESULT_OK. The close button, wired
 * by the view binder, ends with RESULT_CANCELED, and for fromType 0 and 5 the counts need
 * CategoryCache.checkPlan set beforehand.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.database.ProductManager;
import cn.valririo.www.database.SaleStatisticsManager;
import cn.valririo.www.database.check.CategoryStore;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.HashMap;
import java.util.List;

public class PopMultiCheckSubCategoryActivity extends PopBaseActivity {

    /**
     * Filled by the generated view binder, which is why these fields are package-private rather
     * than private.
     */
    TextView titleTv;
    EditText keywordEt;
    LinearLayout searchLl;
    View dv;
    ListView itemLs;

    /**
     * Comes from the intent; its order matches the list rows, so a tapped position indexes it
     * directly.
     */
    private List<SdkCategoryOption> categories;
    private int defaultPosition;
    /**
     * Maps category uid to product count, built once in onCreate before the adapter is created.
     */
    private HashMap<Long, Integer> categoryCountMap;
    /**
     * Read from the "from" extra; it is 0 when the extra is absent, which selects the
     * checked-quantity branch.
     */
    private int fromType = 0;

    // counts products per category, adding those of its child categories
    private void initCategoryCount() {
        categoryCountMap = new HashMap<>(categories.size());
        for (SdkCategoryOption categoryOption : categories) {
            long conditionUid = categoryOption.getSdkCategory().getUid();
            Integer count = null;
            // Each branch first counts the category itself. For a category whose parent uid is not
            // 0, it then adds the counts of the uids from getSubCategoryUids. For example, a
            // category with 5 products and two sub-categories with 3 and 2 gets 10, while a
            // category with parent uid 0 keeps only its own count.
            if (fromType == 1 || fromType == 2 || fromType == 3) {
                count = (int) ProductManager.getInstance().countByCategory(conditionUid);
                if (categoryOption.getSdkCategory().getParentUid() != 0) {
                    List<Long> categoryUids = ProductManager.getInstance().getSubCategoryUids(conditionUid);
                    if (ListUtil.isNotEmpty(categoryUids)) {
                        for (long uid : categoryUids) {
                            count += (int) ProductManager.getInstance().countByCategory(uid);
                        }
                    }
                }
            } else if (fromType == 5) {
                // These counts come from CategoryStore scoped to the current check plan's uid, so
                // CategoryCache.checkPlan must not be null here.
                count = CategoryStore.INSTANCE.getProductCount(CategoryCache.checkPlan.getUid(), conditionUid, null).intValue();
                if (categoryOption.getSdkCategory().getParentUid() != 0) {
                    List<Long> categoryUids = ProductManager.getInstance().getSubCategoryUids(conditionUid);
                    if (ListUtil.isNotEmpty(categoryUids)) {
                        for (long uid : categoryUids) {
                            count += CategoryStore.INSTANCE.getProductCount(CategoryCache.checkPlan.getUid(), uid, null).intValue();
                        }
                    }
                }
            } else if (fromType == 0) {
                // Counts of the plan shown (CategoryCache.checkPlan) and its participant, which must be set.
                count = SaleStatisticsManager.getInstance().getCheckedQuantities(conditionUid, CategoryCache.checkPlan.getUid(), CategoryCache.getParticipantUid(), 2, null)[0].intValue();
                // Only the first element of the returned quantities is used, for the category and
                // for each of its sub-categories alike.
                if (categoryOption.getSdkCategory().getParentUid() != 0) {
                    List<Long> categoryUids = ProductManager.getInstance().getSubCategoryUids(conditionUid);
                    if (ListUtil.isNotEmpty(categoryUids)) {
                        for (long uid : categoryUids) {
                            count += SaleStatisticsManager.getInstance().getCheckedQuantities(uid, CategoryCache.checkPlan.getUid(), CategoryCache.getParticipantUid(), 2, null)[0].intValue();
                        }
                    }
                }
            }
            // A fromType that matches none of the branches stores a null count for every category.
            categoryCountMap.put(conditionUid, count);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set activity content layout
        setContentView(R.layout.pop_single_item_select);

        // bind ui
        ButterKnife.bind(this);
        // All three extras are read before initCategoryCount, which depends on both fromType and
        // categories.
        fromType = getIntent().getIntExtra("from", 0);
        // Unchecked cast of the serialized list; without a "categories" extra it is null, and
        // initCategoryCount then fails on categories.size().
        categories = (List<SdkCategoryOption>) getIntent().getSerializableExtra("categories");
        defaultPosition = getIntent().getIntExtra("defaultPosition", 0);

        titleTv.setText(R.string.choose_sub_category);
        initCategoryCount();

        itemLs.setAdapter(new CheckCategoryAdapter(PopMultiCheckSubCategoryActivity.this, categories, categoryCountMap, false, fromType));
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLogger.log("list setOnItemClickListener");
                // The zero check reads CategoryCache.categoryProductCounts by the category uid,
                // not the categoryCountMap computed above.
                long productCount = CategoryCache.categoryProductCounts.get(categories.get(position).getCategoryUid()).longValue();
                if (productCount == 0) {
                    showToast(R.string.ctg_has_no_product);
                } else {
                    Intent resultData = new Intent();
                    // The tapped position goes back under the same "defaultPosition" key that
                    // onCreate reads on entry.
                    resultData.putExtra("defaultPosition", position);
                    setResult(Activity.RESULT_OK, resultData);
                    finish();
                }
            }
        });
    }

    /**
     * Called by the binder's debounced listener on the close button, so the caller receives
     * RESULT_CANCELED with no data.
     */
    public void onClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
