/*
 * Holds the two choice texts of a small pop-up, found by id once when inflate builds the binding.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/** The views of pop_hang_or_wait_call_select.xml. */
public final class PopHangOrWaitCallSelectBinding implements ViewBinding {
    private final View rootView;
    public final TextView hangTv;
    public final TextView waitCallTv;

    private PopHangOrWaitCallSelectBinding(View root) {
        rootView = root;
        hangTv = root.findViewById(R.id.hang_tv);
        waitCallTv = root.findViewById(R.id.wait_call_tv);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PopHangOrWaitCallSelectBinding inflate(LayoutInflater inflater) {
        // The root is kept as a plain View, so no cast is made; with no parent, the root's layout_
        // attributes give it no LayoutParams.
        return new PopHangOrWaitCallSelectBinding(inflater.inflate(R.layout.pop_hang_or_wait_call_select, null, false));
    }
}
