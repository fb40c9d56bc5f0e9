/*
 * Binds the four views of a category row, each found by id in the given source and cast to its
 * field type, into the holder; a missing view makes binding fail. unbind clears the same fields.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public class CollectCategoryAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_pos.activity.newCheck.collect.CollectCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl'");
    target.rootLl = finder.castView(view, R.id.root_ll, "field 'rootLl'");
    view = finder.findRequiredView(source, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
    target.hasSubCtgIv = finder.castView(view, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.num_tv, "field 'numTv'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the holder drop its references to the row's views.
    target.rootLl = null;
    target.hasSubCtgIv = null;
    target.nameTv = null;
    target.numTv = null;
  }
}
