/*
 * Assigns the activity's annotated fields to views from its layout and connects the close button
 * to onClick; unbind clears those fields again. findRequiredView fails with a message naming the
 * field if an ID is missing, and castView checks the view's type. bind must run after
 * setContentView, or the views cannot be found.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public class PopupDatePickerActivity$$ViewBinder<T extends PopupDatePickerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        View view = (View)finder.findRequiredView(source, R.id.close_ib, "field 'closeIb' and method 'onClick'");
        target.closeIb = finder.castView(view, R.id.close_ib, "field 'closeIb'");
        // DebouncingOnClickListener drops a click that comes right after another, then forwards
        // the click to the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.datePicker = finder.castView((View) finder.findRequiredView(source, R.id.date_picker, "field 'datePicker'"), R.id.date_picker, "field 'datePicker'");
        target.timePicker = finder.castView((View) finder.findRequiredView(source, R.id.time_picker, "field 'timePicker'"), R.id.time_picker, "field 'timePicker'");
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.closeIb = null;
        target.datePicker = null;
        target.timePicker = null;
    }
}
