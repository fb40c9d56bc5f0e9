/*
 * Shows a progress dialog while one request runs. getInstance sets the request tag and the
 * message, setTimeout can arm a forced close, and show attaches the dialog to the activity. While
 * resumed, the dialog listens on the Otto bus: a LoadingEvent with a matching tag closes it, and
 * status 2 toasts the event's message first.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.otto.Subscribe;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;

/**
 * A waiting dialog with a message, for one request (its tag); it closes on the request's LoadingEvent
 * (status 2 shows its message) or after the timeout.
 */
public class LoadingDialog extends DialogFragment {
    private String requestTag;
    private String message;
    /**
     * Zero, the default, means no timeout.
     */
    private int timeoutSeconds;

    public static LoadingDialog getInstance(String tag, String message) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.requestTag = tag;
        dialog.message = message;
        return dialog;
    }

    public void setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
    }

    /**
     * The activity has to be a FragmentActivity, or the cast throws. The timer is armed only here,
     * so setTimeout must come first: after setTimeout(30), the dialog closes 30000 ms after show
     * unless an event closes it sooner.
     */
    public void show(Activity activity) {
        show(((FragmentActivity) activity).getSupportFragmentManager(), "loading");
        if (timeoutSeconds > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(this::dismissAllowingStateLoss, timeoutSeconds * 1000L);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog subscribes only between onResume and onPause, so it does not receive events
        // posted while it is paused.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (requestTag.equals(event.tag)) {
            if (event.status == 2) {
                Toast.makeText(requireContext(), event.msg, Toast.LENGTH_SHORT).show();
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setMessage(message);
        return dialog;
    }
}
