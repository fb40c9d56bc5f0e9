/*
 * Holds a pop-up's position, EPC and reader texts, its progress bar and its close view. All of
 * them are looked up once in the constructor, which only inflate calls.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/**
 * The views of activity_looking_epc_pop.
 */
public final class ActivityLookingEpcPopBinding implements ViewBinding {
    private final View rootView;
    public final TextView positionTv, epcTv, readerTv;
    public final ProgressBar progressBar;
    /**
     * closeIb is typed as a plain View, so any view type in the layout fits; callers can set a
     * click listener on it but nothing button-specific.
     */
    public final View closeIb;

    private ActivityLookingEpcPopBinding(View root) {
        rootView = root;
        positionTv = root.findViewById(R.id.position_tv);
        epcTv = root.findViewById(R.id.epc_tv);
        readerTv = root.findViewById(R.id.reader_tv);
        progressBar = root.findViewById(R.id.progress_bar);
        closeIb = root.findViewById(R.id.close_ib);
    }

    public static ActivityLookingEpcPopBinding inflate(LayoutInflater inflater) {
        return new ActivityLookingEpcPopBinding(inflater.inflate(R.layout.activity_looking_epc_pop, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
