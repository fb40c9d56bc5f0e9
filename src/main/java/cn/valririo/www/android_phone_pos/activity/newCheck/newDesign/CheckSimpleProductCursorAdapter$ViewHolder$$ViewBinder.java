/*
 * Connects a ViewHolder's seven view fields to the child views of an inflated row by resource id,
 * and clears them again in unbind. bind looks up each id with findRequiredView, which fails when
 * the layout lacks that view, so every layout given to setLayoutId must contain all seven ids.
 * castView then assigns each view to its typed field. The holder's view fields are null until bind
 * has run, and ViewHolder's constructor triggers bind through ButterKnife.bind.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public class CheckSimpleProductCursorAdapter$ViewHolder$$ViewBinder<T extends CheckSimpleProductCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
    target.extTv = finder.castView(view, R.id.ext_tv, "field 'extTv'");
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
    target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
    view = finder.findRequiredView(source, R.id.name_cnt_ll, "field 'nameCntLl'");
    target.nameCntLl = finder.castView(view, R.id.name_cnt_ll, "field 'nameCntLl'");
    view = finder.findRequiredView(source, R.id.checked_stock_tv, "field 'checkedStockTv'");
    target.checkedStockTv = finder.castView(view, R.id.checked_stock_tv, "field 'checkedStockTv'");
    view = finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'");
    target.originalStockTv = finder.castView(view, R.id.original_stock_tv, "field 'originalStockTv'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
  }

  /**
   * Nulls every view field so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.nameTv = null;
    target.extTv = null;
    target.barcodeTv = null;
    target.nameCntLl = null;
    target.checkedStockTv = null;
    target.originalStockTv = null;
    target.rootRl = null;
  }
}
