package cn.valririo.www.android_phone_pos.base;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valririo.www.otto.BusProvider;

/**
 * Base of the app's screens: registers on the otto bus while shown, and shows toasts and a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {
    protected boolean isActive;
    private ProgressDialog loadingDialog;

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        BusProvider.getInstance().unregister(this);
    }

    public boolean isActive() {
        return isActive;
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
