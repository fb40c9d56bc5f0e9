/*
 * Implements ViewBinding with a RelativeLayout rather than a LinearLayout as root, and getRoot
 * returns the stored rootView field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogRefreshTokenBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
