package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

/** A warning: its message, an OK button and, unless single-button, a cancel button; the listener hears which. */
public class WarningDialogFragment extends BaseDialogFragment {
    private String message;
    private boolean singleButton;
    private String confirmText;
    private String cancelText;

    public static WarningDialogFragment newInstance(String message) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        fragment.message = message;
        return fragment;
    }

    public static WarningDialogFragment newInstance(String message, boolean singleButton) {
        WarningDialogFragment fragment = newInstance(message);
        fragment.singleButton = singleButton;
        return fragment;
    }

    public void setNegativeText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveButton(confirmText != null ? confirmText : getString(R.string.ok), (dialog, which) -> {
                    if (dialogListener != null) dialogListener.onConfirm(null);
                });
        if (!singleButton) {
            builder.setNegativeButton(cancelText != null ? cancelText : getString(R.string.cancel), (dialog, which) -> {
                if (dialogListener != null) dialogListener.onCancel();
            });
        }
        return builder.create();
    }
}
