/*
 * Binds the views of a LinearLayout-rooted layout: bind looks up four children by id, then the
 * private constructor stores them with the root in final public fields. The root is also exposed
 * as rootRl, so callers reach it under two names. A missing child stops bind with a
 * NullPointerException naming the first absent id, and no partial binding is ever returned.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

import com.android.volley.toolbox.NetworkImageView;

public final class ItemProductSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView extTv;

    @NonNull
    public final NetworkImageView img;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final TextView priceTv;

    /**
     * Same object as rootView; bind casts the passed root rather than searching for a child with
     * this name.
     */
    @NonNull
    public final LinearLayout rootRl;

    private ItemProductSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView extTv,
            @NonNull NetworkImageView img, @NonNull TextView nameTv, @NonNull TextView priceTv,
            @NonNull LinearLayout rootRl) {
        this.rootView = rootView;
        this.extTv = extTv;
        this.img = img;
        this.nameTv = nameTv;
        this.priceTv = priceTv;
        this.rootRl = rootRl;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public LinearLayout getRootLinearLayout() {
        return rootView;
    }

    @NonNull
    public static ItemProductSearchBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by resource name.
        int id;
        // Lookups run in field order; the first null breaks out with id still set to that view's
        // id for the error below, so later views are never checked.
        missingId: {
            id = R.id.ext_tv;
            TextView extTv = rootView.findViewById(id);
            if (extTv == null) {
                break missingId;
            }

            id = R.id.img;
            NetworkImageView img = rootView.findViewById(id);
            if (img == null) {
                break missingId;
            }

            id = R.id.name_tv;
            TextView nameTv = rootView.findViewById(id);
            if (nameTv == null) {
                break missingId;
            }

            id = R.id.price_tv;
            TextView priceTv = rootView.findViewById(id);
            if (priceTv == null) {
                break missingId;
            }

            // The cast needs the passed view to be a LinearLayout; otherwise a ClassCastException
            // is thrown before any binding exists.
            LinearLayout rootRl = (LinearLayout) rootView;

            return new ItemProductSearchBinding((LinearLayout) rootView, extTv, img, nameTv, priceTv,
                    rootRl);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
