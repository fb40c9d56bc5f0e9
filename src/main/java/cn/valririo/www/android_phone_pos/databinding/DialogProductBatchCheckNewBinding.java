/*
 * Implements ViewBinding for a layout whose root is a LinearLayout, and getRoot returns the stored
 * rootView field unchanged.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogProductBatchCheckNewBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
