/*
 * Inflates one layout resource and keeps its root as a LinearLayout behind the ViewBinding
 * interface, exposing no child views.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;

public final class ActivityChineseFoodPopShoppingCarBinding implements ViewBinding {
    private LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach step, so the caller must add getRoot() to a container
     * itself. The cast fails if the layout's top view is not a LinearLayout.
     */
    public static ActivityChineseFoodPopShoppingCarBinding inflate(LayoutInflater inflater) {
        ActivityChineseFoodPopShoppingCarBinding binding = new ActivityChineseFoodPopShoppingCarBinding();
        binding.rootView = (LinearLayout) inflater.inflate(R.layout.activity_chinese_food_pop_shopping_car, null, false);
        return binding;
    }
}
