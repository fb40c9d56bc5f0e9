/*
 * Implements ViewBinding with a LinearLayout root, and getRoot returns the rootView field as it is
 * held.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogPhoneBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
