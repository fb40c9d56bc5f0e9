package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/** A waiting dialog with a message, for one request (its tag); it closes itself after the timeout. */
public class LoadingDialog extends DialogFragment {
    private String message;
    private int timeoutSeconds;

    public static LoadingDialog getInstance(String tag, String message) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.message = message;
        return dialog;
    }

    public void setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public void show(Activity activity) {
        show(((FragmentActivity) activity).getSupportFragmentManager(), "loading");
        if (timeoutSeconds > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(this::dismissAllowingStateLoss, timeoutSeconds * 1000L);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setMessage(message);
        return dialog;
    }
}
