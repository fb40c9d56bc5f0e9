/*
 * Shows a small untitled confirmation dialog whose message comes from the "msg" argument given to
 * newInstance. Cancel and OK both dismiss the dialog first and then report to the inherited
 * dialogListener, as onCancel or as onConfirm with null. The window width is applied
 * in onResume, after the dialog has been created.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.androidutil.AndroidUtil;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.webOrderSorting.R;

/**
 * 电话选择产生一个dialog
 */

public class PhoneDialogFragment extends BaseDialogFragment {
    /**
     * The message travels in the arguments Bundle rather than a field, so it is kept when the
     * fragment is recreated.
     */
    public static PhoneDialogFragment newInstance(String msg) {
        PhoneDialogFragment fragment = new PhoneDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        // Removing the title must happen before setContentView, which is called further down.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        // The window takes focus so the back key reaches it, and dims what is behind it; the transparent background
        // leaves the layout's own drawable visible.
        window.setFlags(0, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);

        // The back key cancels the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_phone, null, false);

        TextView msgTv = (TextView) view.findViewById(R.id.msg_tv);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);

        // With an empty or missing message, the text defined in the layout stays.
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onCancel();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onConfirm(null);
                }
            }
        });

        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width comes from the dialog_width_mini dimension, and height wraps the content.
        getDialog().getWindow().setLayout(AndroidUtil.getDimen(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
