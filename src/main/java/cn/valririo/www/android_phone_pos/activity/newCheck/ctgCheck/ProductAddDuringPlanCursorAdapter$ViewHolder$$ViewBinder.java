/*
 * Attaches ProductAddDuringPlanCursorAdapter.ViewHolder's view fields to the inflated row by id
 * and releases them again. bind looks up each id in source and casts it to the field's type, and
 * findRequiredView fails when an id is absent. The row layout must therefore contain all six ids.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public class ProductAddDuringPlanCursorAdapter$ViewHolder$$ViewBinder<T extends ProductAddDuringPlanCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the label used in the error raised when the view is missing or has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
    target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.checked_stock_tv, "field 'stockTv'");
    target.stockTv = finder.castView(view, R.id.checked_stock_tv, "field 'stockTv'");
    view = finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
    target.extTv = finder.castView(view, R.id.ext_tv, "field 'extTv'");
    view = finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'");
    target.originalStockTv = finder.castView(view, R.id.original_stock_tv, "field 'originalStockTv'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field lets the holder drop its references to the row's views after unbinding.
    target.img = null;
    target.barcodeTv = null;
    target.nameTv = null;
    target.stockTv = null;
    target.extTv = null;
    target.originalStockTv = null;
  }
}
