/*
 * Connects the sub-category picker's views and close button to the activity once its layout is
 * set. bind looks up each required view by id, casts it into the matching field, and routes the
 * close button to the activity's onClick through a debouncing listener. unbind nulls the same
 * fields but leaves the click listener in place.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public class PopMultiCheckSubCategoryActivity$$ViewBinder<T extends PopMultiCheckSubCategoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is missing, so every id
        // listed here must exist in the layout the activity has set.
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
        target.keywordEt = finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
        view = finder.findRequiredView(source, R.id.search_ll, "field 'searchLl'");
        target.searchLl = finder.castView(view, R.id.search_ll, "field 'searchLl'");
        // dv is stored as a plain View, so it needs no cast.
        view = finder.findRequiredView(source, R.id.dv, "field 'dv'");
        target.dv = view;
        view = finder.findRequiredView(source, R.id.item_ls, "field 'itemLs'");
        target.itemLs = finder.castView(view, R.id.item_ls, "field 'itemLs'");
        // The close button is not kept in a field; only its click is routed to target.onClick, and
        // the debouncing listener drops rapid repeat taps.
        view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClick();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // Only the stored view fields are cleared, in the same order bind filled them.
        target.titleTv = null;
        target.keywordEt = null;
        target.searchLl = null;
        target.dv = null;
        target.itemLs = null;
    }
}
