/*
 * Wraps the inflated dialog_warning_simple_v2 layout, keeping typed references to three buttons
 * and one TextView under a root LinearLayout. The only inflate overload inflates the layout,
 * attaches it to the parent if asked, and passes the new view to bind. bind resolves all four
 * children by id before it calls the private constructor, so a returned binding never holds a null
 * child. If any lookup fails, a NullPointerException names the first missing id.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public final class DialogWarningSimpleV2Binding implements ViewBinding {
    @NonNull
    public final Button cancelBtn;
    @NonNull
    public final Button fun1Btn;
    @NonNull
    public final Button fun2Btn;
    @NonNull
    public final TextView msgTv;
    @NonNull
    private final LinearLayout rootView;

    private DialogWarningSimpleV2Binding(@NonNull LinearLayout linearLayout, @NonNull Button button, @NonNull Button button2, @NonNull Button button3, @NonNull TextView textView) {
        this.rootView = linearLayout;
        this.cancelBtn = button;
        this.fun1Btn = button2;
        this.fun2Btn = button3;
        this.msgTv = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogWarningSimpleV2Binding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root, which bind
        // requires; the optional attach is done by hand afterwards with addView.
        View inflate = layoutInflater.inflate(R.layout.dialog_warning_simple_v2, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DialogWarningSimpleV2Binding bind(@NonNull View view) {
        // id of the view being looked up, reported if it is missing
        int id = R.id.cancel_btn;
        // Children are checked in a fixed order, cancel_btn, fun1_btn, fun2_btn, then msg_tv, and
        // the first one missing ends the search.
        Button button = (Button) view.findViewById(R.id.cancel_btn);
        if (button != null) {
            id = R.id.fun1_btn;
            Button button2 = (Button) view.findViewById(R.id.fun1_btn);
            if (button2 != null) {
                id = R.id.fun2_btn;
                Button button3 = (Button) view.findViewById(R.id.fun2_btn);
                if (button3 != null) {
                    id = R.id.msg_tv;
                    TextView textView = (TextView) view.findViewById(R.id.msg_tv);
                    if (textView != null) {
                        // The view passed in must itself be a LinearLayout, otherwise this cast
                        // throws ClassCastException.
                        return new DialogWarningSimpleV2Binding((LinearLayout) view, button, button2, button3, textView);
                    }
                }
            }
        }
        // Only reached after a null lookup; id still holds the child that failed, and its full
        // resource name goes into the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
