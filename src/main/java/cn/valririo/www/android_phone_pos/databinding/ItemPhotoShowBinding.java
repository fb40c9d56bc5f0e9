/*
 * Keeps the root LinearLayout of a layout as a ViewBinding; both getters hand back the one stored
 * rootView reference unchanged.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemPhotoShowBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

    public LinearLayout getRootLinearLayout() {
        return rootView;
    }
}
