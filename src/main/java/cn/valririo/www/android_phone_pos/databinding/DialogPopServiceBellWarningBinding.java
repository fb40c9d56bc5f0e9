/*
 * Wraps the inflated dialog_pop_service_bell_warning layout, keeping typed references to its two
 * buttons, two inner LinearLayouts and two AppCompatTextViews next to the root LinearLayout.
 * Callers get an instance from either inflate overload, which inflates the layout and passes the
 * new view to bind, or by calling bind on a view that is already inflated. bind resolves every
 * child by id before it calls the private constructor, so a returned binding always has all six
 * references set. If any child is absent, bind stops with a NullPointerException that names the
 * first id it could not find.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public final class DialogPopServiceBellWarningBinding implements ViewBinding {
    @NonNull
    public final Button cancelBtn;
    @NonNull
    public final LinearLayout doubleBtnLl;
    @NonNull
    public final Button okBtn;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout serviceBellLl;
    @NonNull
    public final AppCompatTextView serviceInfoTv;
    @NonNull
    public final AppCompatTextView tableInfoTv;

    /**
     * Only bind calls this, and only after all six lookups have succeeded; the root comes first
     * and the children follow in lookup order.
     */
    private DialogPopServiceBellWarningBinding(@NonNull LinearLayout linearLayout, @NonNull Button button, @NonNull LinearLayout linearLayout2, @NonNull Button button2, @NonNull LinearLayout linearLayout3, @NonNull AppCompatTextView appCompatTextView, @NonNull AppCompatTextView appCompatTextView2) {
        this.rootView = linearLayout;
        this.cancelBtn = button;
        this.doubleBtnLl = linearLayout2;
        this.okBtn = button2;
        this.serviceBellLl = linearLayout3;
        this.serviceInfoTv = appCompatTextView;
        this.tableInfoTv = appCompatTextView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogPopServiceBellWarningBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and never attaches, so the layout_ attributes on the root tag
        // are not resolved against a parent.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DialogPopServiceBellWarningBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // the parent; attaching is then done by hand, which means bind always receives the
        // inflated view.
        View inflate = layoutInflater.inflate(R.layout.dialog_pop_service_bell_warning, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogPopServiceBellWarningBinding bind(@NonNull View view) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.cancel_btn;
        // Each step sets id before it searches, so on failure id names that exact child. For
        // example, if cancel_btn and double_btn_ll are found but ok_btn is not, the message names
        // ok_btn and the remaining ids are never checked.
        Button button = (Button) view.findViewById(R.id.cancel_btn);
        if (button != null) {
            id = R.id.double_btn_ll;
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.double_btn_ll);
            if (linearLayout != null) {
                id = R.id.ok_btn;
                Button button2 = (Button) view.findViewById(R.id.ok_btn);
                if (button2 != null) {
                    id = R.id.service_bell_ll;
                    LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.service_bell_ll);
                    if (linearLayout2 != null) {
                        id = R.id.service_info_tv;
                        AppCompatTextView appCompatTextView = (AppCompatTextView) view.findViewById(R.id.service_info_tv);
                        if (appCompatTextView != null) {
                            id = R.id.table_info_tv;
                            AppCompatTextView appCompatTextView2 = (AppCompatTextView) view.findViewById(R.id.table_info_tv);
                            if (appCompatTextView2 != null) {
                                // The cast requires the view passed in to be a LinearLayout
                                // itself; any other root type throws ClassCastException.
                                return new DialogPopServiceBellWarningBinding((LinearLayout) view, button, linearLayout, button2, linearLayout2, appCompatTextView, appCompatTextView2);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the stored id into its
        // package:type/name string for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
