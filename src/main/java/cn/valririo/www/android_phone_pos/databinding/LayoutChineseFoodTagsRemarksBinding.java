/*
 * Wraps a tag-and-remark block that is already inflated, such as the one
 * AdapterChineseFoodOrderDetailProductBinding finds under include_tags, and looks up its two views
 * under the given root.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;
import cn.valririo.www.view.PredicateLayout;

/** Binding of layout_chinese_food_tags_remarks: a dish's attribute tags and remark, found under any root that includes it. */
public final class LayoutChineseFoodTagsRemarksBinding implements ViewBinding {
    private final View rootView;
    /**
     * pluTagPl is the project's PredicateLayout, so the id must name that class, or the assignment
     * throws ClassCastException.
     */
    public final PredicateLayout pluTagPl;
    public final TextView pluRemarkTv;

    private LayoutChineseFoodTagsRemarksBinding(View rootView) {
        this.rootView = rootView;
        pluTagPl = rootView.findViewById(R.id.plu_tag_pl);
        pluRemarkTv = rootView.findViewById(R.id.plu_remark_tv);
    }

    /**
     * bind inflates nothing and only searches under rootView, so a null rootView throws
     * NullPointerException in the constructor.
     */
    public static LayoutChineseFoodTagsRemarksBinding bind(View rootView) {
        return new LayoutChineseFoodTagsRemarksBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
