/*
 * Attaches SummaryProductCursorAdapter.ViewHolder's view fields to the inflated row by id and
 * releases them in unbind. Each lookup is required, so the row layout has to contain every id used
 * here. Besides the six shared with the simpler adapter's holder, these include the batch views,
 * the difference-money view and the sell-price view.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public class SummaryProductCursorAdapter$ViewHolder$$ViewBinder<T extends SummaryProductCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    // setStockInfo and bindRow write to these four fields on every bind without null checks, so a
    // layout missing these ids fails here rather than later during binding.
    view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batch_no_tv'");
    target.batch_no_tv = finder.castView(view, R.id.batch_no_tv, "field 'batch_no_tv'");
    view = finder.findRequiredView(source, R.id.batch_arrow_iv, "field 'batch_arrow_iv'");
    target.batch_arrow_iv = finder.castView(view, R.id.batch_arrow_iv, "field 'batch_arrow_iv'");
    view = finder.findRequiredView(source, R.id.diff_money_tv, "field 'diff_money_tv'");
    target.diff_money_tv = finder.castView(view, R.id.diff_money_tv, "field 'diff_money_tv'");
    view = finder.findRequiredView(source, R.id.sell_price_tv, "field 'sell_price_tv'");
    target.sell_price_tv = finder.castView(view, R.id.sell_price_tv, "field 'sell_price_tv'");
  }

  @Override
  public void unbind(T target) {
    // Every field bind assigns is nulled here, so a field added to bind also needs a matching line
    // here.
    target.img = null;
    target.barcodeTv = null;
    target.nameTv = null;
    target.stockTv = null;
    target.extTv = null;
    target.originalStockTv = null;
    target.batch_no_tv = null;
    target.batch_arrow_iv = null;
    target.diff_money_tv = null;
    target.sell_price_tv = null;
  }
}
