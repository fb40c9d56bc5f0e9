package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.database.CashierDao;
import cn.valririo.www.vo.SdkCashier;

/**
 * Asks for a cashier who holds one of the permissions (job number and password); the listener gets
 * that cashier, or hears the cancel.
 */
public class AuthDialogFragment extends BaseDialogFragment {
    private long[] auths;
    private AuthResultListener authResultListener;

    public interface AuthResultListener {
        void onAuthSuccess(SdkCashier cashier);

        void onCancel();
    }

    public static AuthDialogFragment newInstance(long[] auths) {
        AuthDialogFragment fragment = new AuthDialogFragment();
        fragment.auths = auths;
        return fragment;
    }

    public void setAuthResultListener(AuthResultListener authResultListener) {
        this.authResultListener = authResultListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(requireActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        EditText jobNumber = new EditText(requireActivity());
        jobNumber.setId(R.id.job_number_et);
        jobNumber.setHint(R.string.job_number);
        EditText password = new EditText(requireActivity());
        password.setId(R.id.password_et);
        password.setHint(R.string.password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(jobNumber);
        form.addView(password);
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.auth_title)
                .setView(form)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, (d, which) -> {
                    if (authResultListener != null) authResultListener.onCancel();
                })
                .create();
        dialog.setOnShowListener(d -> {
            Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            ok.setOnClickListener(v -> {
                for (SdkCashier cashier : CashierDao.getInstance().query("jobNumber=?", jobNumber.getText().toString())) {
                    if (!cashier.getPassword().equals(password.getText().toString())) continue;
                    for (long auth : auths) {
                        if (cashier.hasAuth(auth)) {
                            dismiss();
                            if (authResultListener != null) authResultListener.onAuthSuccess(cashier);
                            return;
                        }
                    }
                }
                Toast.makeText(requireActivity(), R.string.auth_fail, Toast.LENGTH_SHORT).show();
            });
        });
        return dialog;
    }
}
