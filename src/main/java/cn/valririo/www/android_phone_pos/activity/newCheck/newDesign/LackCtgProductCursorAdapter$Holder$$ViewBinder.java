/*
 * Connects a Holder's nine fields, including the NetworkImageView, to the inflated row's views by
 * resource id, and clears them in unbind. Each findRequiredView call fails for a missing id, so
 * the row layout inflated in newView must hold all nine views, each of the type castView assigns.
 * The Holder constructor triggers this binding through ButterKnife.bind. As a result, img and the
 * text views are set before setProduct, loadImage or bindStock touch them. Until then, every one
 * of these fields is null.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

import com.android.volley.toolbox.NetworkImageView;

public class LackCtgProductCursorAdapter$Holder$$ViewBinder<T extends LackCtgProductCursorAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.ext_tv, "field 'extTv'");
    target.extTv = finder.castView(view, R.id.ext_tv, "field 'extTv'");
    view = finder.findRequiredView(source, R.id.checked_stock_tv, "field 'checkedStockTv'");
    target.checkedStockTv = finder.castView(view, R.id.checked_stock_tv, "field 'checkedStockTv'");
    view = finder.findRequiredView(source, R.id.original_stock_tv, "field 'originalStockTv'");
    target.originalStockTv = finder.castView(view, R.id.original_stock_tv, "field 'originalStockTv'");
    view = finder.findRequiredView(source, R.id.name_cnt_ll, "field 'nameCntLl'");
    target.nameCntLl = finder.castView(view, R.id.name_cnt_ll, "field 'nameCntLl'");
    view = finder.findRequiredView(source, R.id.new_stock_tv, "field 'newStockTv'");
    target.newStockTv = finder.castView(view, R.id.new_stock_tv, "field 'newStockTv'");
    view = finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
    target.rootRl = finder.castView(view, R.id.root_rl, "field 'rootRl'");
    view = finder.findRequiredView(source, R.id.barcode_tv, "field 'barcodeTv'");
    target.barcodeTv = finder.castView(view, R.id.barcode_tv, "field 'barcodeTv'");
  }

  /**
   * Nulls every view field so the holder no longer references the row's views, including the image
   * view whose tag holds the last path.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.nameTv = null;
    target.extTv = null;
    target.checkedStockTv = null;
    target.originalStockTv = null;
    target.nameCntLl = null;
    target.newStockTv = null;
    target.rootRl = null;
    target.barcodeTv = null;
  }
}
