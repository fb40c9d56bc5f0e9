/*
 * Binds a LinearLayout-rooted layout with seven children: bind finds each by id, and the private
 * constructor keeps them in final public fields beside the root. Callers reach the views directly
 * through those fields and the root through getRoot or getRootLinearLayout. If any child is
 * absent, bind throws a NullPointerException naming the first missing id, and no binding is
 * returned.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

import com.android.volley.toolbox.NetworkImageView;

public final class ItemStockSearchPartBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView allStockTv;

    @NonNull
    public final TextView allStockStrTv;

    @NonNull
    public final TextView barcodeTv;

    @NonNull
    public final TextView extTv;

    @NonNull
    public final NetworkImageView img;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final TextView priceTv;

    private ItemStockSearchPartBinding(@NonNull LinearLayout rootView, @NonNull TextView allStockTv,
            @NonNull TextView allStockStrTv, @NonNull TextView barcodeTv, @NonNull TextView extTv,
            @NonNull NetworkImageView img, @NonNull TextView nameTv, @NonNull TextView priceTv) {
        this.rootView = rootView;
        this.allStockTv = allStockTv;
        this.allStockStrTv = allStockStrTv;
        this.barcodeTv = barcodeTv;
        this.extTv = extTv;
        this.img = img;
        this.nameTv = nameTv;
        this.priceTv = priceTv;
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
    public static ItemStockSearchPartBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by resource name.
        int id;
        // Seven lookups run in this order; each null check breaks out with id still holding the
        // failed id, so the message always names the earliest missing view, e.g. with barcode_tv
        // and img both absent only barcode_tv is reported.
        missingId: {
            // allStockTv is found under the id all_stock, not under a name that matches its field
            // as the other lookups do.
            id = R.id.all_stock;
            TextView allStockTv = rootView.findViewById(id);
            if (allStockTv == null) {
                break missingId;
            }

            id = R.id.all_stock_str_tv;
            TextView allStockStrTv = rootView.findViewById(id);
            if (allStockStrTv == null) {
                break missingId;
            }

            id = R.id.barcode_tv;
            TextView barcodeTv = rootView.findViewById(id);
            if (barcodeTv == null) {
                break missingId;
            }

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

            // The root is cast, not looked up, so a root that is not a LinearLayout fails here
            // with a ClassCastException.
            return new ItemStockSearchPartBinding((LinearLayout) rootView, allStockTv, allStockStrTv,
                    barcodeTv, extTv, img, nameTv, priceTv);
        }
        // Resolves the numeric id to its resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
