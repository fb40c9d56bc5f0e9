/*
 * Gives the dialogs one listener field and two ways to show themselves, over an activity's
 * fragment manager or a fragment's child manager, each tagged with the class name.
 */
package cn.valririo.www.android_phone_pos.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialogs: shown over a screen or a fragment, they report to their DialogListener.
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * May stay null; onDismiss checks for null before calling it.
     */
    protected DialogListener dialogListener;

    public interface DialogListener {
        void onConfirm(Intent data);

        void onCancel();

        void onDismiss();
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public DialogListener getDialogListener() {
        return dialogListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework's own dismissal, for every way the dialog closes.
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    public void show(Activity activity) {
        // The activity must be a FragmentActivity, or the cast throws ClassCastException.
        show(((FragmentActivity) activity).getSupportFragmentManager(), getClass().getName());
    }

    public void show(Fragment fragment) {
        show(fragment.getChildFragmentManager(), getClass().getName());
    }
}
