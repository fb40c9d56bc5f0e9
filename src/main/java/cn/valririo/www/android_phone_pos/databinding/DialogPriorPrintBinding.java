/*
 * Implements ViewBinding with a LinearLayout as root, and getRoot returns the stored rootView
 * field directly.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogPriorPrintBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
