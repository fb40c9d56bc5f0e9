/*
 * List adapter for category options. Each row shows the category name, an arrow when
 * sub-categories exist, and a collected count, shown as "count/limit" when CategoryCache holds a
 * limit. Counts are computed up front into the static countByUid from the task helper. They are
 * recomputed on every notifyDataSetChanged, including each call from setSelectedPosition. The
 * selected position sets the activated state and picks the backgrounds for the selected row and
 * its two neighbours.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.newCheck.CategoryCache;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.database.ProductManager;
import cn.valririo.www.log.AppLogger;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CollectCategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SdkCategoryOption> categoryOptions;
    /**
     * Static, so all instances share it. Each constructor and refresh replaces it with a new map,
     * so it holds the counts of the most recently refreshed adapter.
     */
    public static HashMap<Long, Integer> countByUid;
    private CollectingData collectManager;


    public CollectCategoryAdapter(Context context, List<SdkCategoryOption> categoryOptions) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categoryOptions = categoryOptions;
        collectManager = ShelvesStocktakingManager.Companion.getInstance().requireTaskHelper();
        countByUid = new HashMap<>();
        refreshCounts();
    }

    /**
     * Asks the task helper for the category's count, records it in countByUid cast to int, and
     * returns the full long.
     */
    private long computeCount(Long ctgUid) {
        long count = collectManager.getCategoryCount(ctgUid);
        countByUid.put(ctgUid, (int) count);
        return count;
    }

    /**
     * A top-level category keeps only its own count. A sub-category stores its own count plus
     * those of its sub-sub-categories: own 2 with children 3 and 1 stores 6, while the children
     * keep 3 and 1.
     */
    private void refreshCounts() {
        countByUid = new HashMap<>(categoryOptions.size());

        for (SdkCategoryOption ctgOpt : categoryOptions) {
            long ctgUid = ctgOpt.getSdkCategory().getUid();
            computeCount(ctgUid);
            // Sub-categories come from RamStatic.childCategoryOptions and sub-sub-category uids
            // from ProductManager.
            List<SdkCategoryOption> subCategories = RamStatic.childCategoryOptions.get(ctgUid);
            if (ListUtil.isNotEmpty(subCategories)) {
                for (SdkCategoryOption cop : subCategories) {
                    long uid = cop.getSdkCategory().getUid();
                    long subCount = computeCount(uid);
                    List<Long> subSubCtg = ProductManager.getInstance().getSubCategoryUids(cop.getSdkCategory().getUid());
                    if (ListUtil.isNotEmpty(subSubCtg)) {
                        for (Long subUid : subSubCtg) {
                            subCount += computeCount(subUid);
                        }
                    }
                    countByUid.put(uid, (int) subCount);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Counts are recomputed before the base call, so views redrawn by it read the new values.
        refreshCounts();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categoryOptions == null ? 0 : categoryOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the category uid.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_collect_ctg, parent, false);
        }
        // The holder lives in the view's tag; a view without one gets a new holder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        SdkCategoryOption ctgOpt = categoryOptions.get(position);

        // Name and arrow are rebound only when the row shows a different option object, compared
        // by reference.
        if (holder.boundOption == null || holder.boundOption != ctgOpt) {
            holder.bindOption(ctgOpt);
        }

        if (position == selectedPosition) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        // The row above the selection gets the top drawable, the selected row the selected one,
        // and the row below the bottom one. With selectedPosition 3, rows 2, 3 and 4 get top,
        // selected and bottom. At the initial -1, row 0 equals -1 + 1 and takes the bottom
        // drawable.
        if (position == selectedPosition - 1) {
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_top);
        } else if (position == selectedPosition) {
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_selected);
        } else if (position == selectedPosition + 1) {
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_bottom);
        } else {
            holder.rootLl.setBackgroundResource(R.drawable.collect_category_item_normal);
        }

        long categoryUid = ctgOpt.getSdkCategory().getUid();
        Integer count = countByUid.get(categoryUid);

        AppLogger.log("categoryUid = " + categoryUid + ", count = " + count);

        // A uid missing from the map, or a count of 0, hides the number. A count of 5 with limit
        // 20 shows "5/20"; with no limit it shows "5".
        if (count == null || count == 0) {
            holder.numTv.setVisibility(View.GONE);
        } else {
            Long limit = CategoryCache.categoryProductCounts.get(categoryUid);
            holder.numTv.setText(count + (limit != null ? "/" + limit : ""));
            holder.numTv.setVisibility(View.VISIBLE);
        }

        // In collect type 3 the category -998 cannot be selected
        if(RamStatic.stocktakingConfig.collectType == 3){
            if(categoryUid==-998){
                convertView.setEnabled(false);
            }else{
                convertView.setEnabled(true);
            }
        }else{
            // Every branch sets enabled explicitly because rows are reused; otherwise a row
            // disabled for -998 would stay disabled when reused for another category.
            convertView.setEnabled(true);
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * -1 means no row is selected; it changes only through setSelectedPosition.
     */
    private int selectedPosition = -1;

    /**
     * Fields are filled by ButterKnife.bind through the matching ViewBinder; boundOption remembers
     * the option last shown, for the check in getView.
     */
    class ViewHolder {
        LinearLayout rootLl;
        ImageView hasSubCtgIv;
        AutofitTextView nameTv;
        TextView numTv;

        SdkCategoryOption boundOption;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindOption(SdkCategoryOption option) {
            nameTv.setText(option.getSdkCategory().getName());
            boundOption = option;

            // The arrow depends on CategoryCache.subCategoryMap, the same map as the
            // RamStatic.childCategoryOptions that the counts use.
            if (!ListUtil.isNotEmpty(CategoryCache.subCategoryMap.get(option.getSdkCategory().getUid()))) {
                // INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned across
                // rows.
                hasSubCtgIv.setVisibility(View.INVISIBLE);
            } else {
                hasSubCtgIv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSelectedPosition(int position) {
        // Reselecting the same position returns early, which skips a full recount and redraw.
        if (selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
