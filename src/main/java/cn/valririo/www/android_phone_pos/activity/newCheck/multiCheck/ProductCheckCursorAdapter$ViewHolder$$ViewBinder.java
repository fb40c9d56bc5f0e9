/*
 * Binds the seven views of one product row into a ProductCheckCursorAdapter.ViewHolder and clears
 * them on unbind. The holder's constructor runs it through ButterKnife.bind, so each listed id
 * must exist in the row layout the adapter inflates, or binding fails with the quoted field name.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public class ProductCheckCursorAdapter$ViewHolder$$ViewBinder<T extends ProductCheckCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
        target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        // The field stockTv is filled from the view with id checked_stock_tv; the quoted name is
        // the field's, not the id's.
        view = finder.findRequiredView(source, R.id.checked_stock_tv, "field 'stockTv'");
        target.stockTv = finder.castView(view, R.id.checked_stock_tv, "field 'stockTv'");
        view = finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
        target.extTv = finder.castView(view, R.id.ext_tv, "field 'extTv'");
        view = finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'");
        target.originalStockTv = finder.castView(view, R.id.original_stock_tv, "field 'originalStockTv'");
        // Both the batch number text and the batch arrow are required, although the adapter shows
        // at most one of them per row, so both ids must exist in the layout.
        view = finder.findRequiredView(source, R.id.batch_no_tv, "field 'batch_no_tv'");
        target.batch_no_tv = finder.castView(view, R.id.batch_no_tv, "field 'batch_no_tv'");
        view = finder.findRequiredView(source, R.id.batch_arrow_iv, "field 'batch_arrow_iv'");
        target.batch_arrow_iv = finder.castView(view, R.id.batch_arrow_iv, "field 'batch_arrow_iv'");
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; the holder's uid, batchNo, qty and productUnitName
        // keep their values.
        target.barcodeTv = null;
        target.nameTv = null;
        target.stockTv = null;
        target.extTv = null;
        target.originalStockTv = null;
        target.batch_no_tv = null;
        target.batch_arrow_iv = null;
    }
}
