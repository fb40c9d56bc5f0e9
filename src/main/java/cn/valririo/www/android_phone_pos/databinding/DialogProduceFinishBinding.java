/*
 * Implements ViewBinding for a LinearLayout-rooted layout, and getRoot gives back the private
 * rootView field as it is.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogProduceFinishBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
