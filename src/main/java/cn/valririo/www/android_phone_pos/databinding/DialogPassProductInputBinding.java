/*
 * Implements ViewBinding with a LinearLayout as the root, and getRoot hands back the stored
 * rootView field unchanged.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogPassProductInputBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
