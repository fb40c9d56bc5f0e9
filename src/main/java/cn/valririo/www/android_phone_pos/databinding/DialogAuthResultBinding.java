/*
 * Holds the hint text and the state image of a result dialog, found by id once when inflate builds
 * the binding.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/**
 * The views of dialog_auth_result.
 */
public final class DialogAuthResultBinding implements ViewBinding {
    private final View rootView;
    public final TextView hintTv;
    public final ImageView stateIv;

    private DialogAuthResultBinding(View root) {
        rootView = root;
        hintTv = root.findViewById(R.id.hint_tv);
        stateIv = root.findViewById(R.id.state_iv);
    }

    /**
     * No parent is passed, so the root's layout_ attributes are not turned into LayoutParams at
     * inflation.
     */
    public static DialogAuthResultBinding inflate(LayoutInflater inflater) {
        return new DialogAuthResultBinding(inflater.inflate(R.layout.dialog_auth_result, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
