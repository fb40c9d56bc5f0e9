package cn.valririo.www.android_phone_pos.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.otto.BusProvider;

/**
 * Base of the app's screens: registers on the otto bus while shown, and shows toasts and a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {
    protected boolean isActive;
    protected final String tag = getClass().getSimpleName();
    /** Set by screens that take scanner input (InputEvent) while shown. */
    public boolean inputEventEnabled;
    private ProgressDialog loadingDialog;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onLoaded();
    }

    /** Runs once the screen is created and shown for the first time. */
    public boolean onLoaded() {
        return true;
    }

    /** Binds the title bar of the layout, where it has one: its left and right icons. */
    public void initViews() {
        View left = findViewById(R.id.left_iv);
        if (left != null) left.setOnClickListener(this::onTitleLeftClick);
        View right = findViewById(R.id.right_iv);
        if (right != null) right.setOnClickListener(this::onTitleRightClick);
    }

    public void onTitleLeftClick(View view) {
        onBackPressed();
    }

    public void onTitleRightClick(View view) {
    }

    /** Returns true when the screen handled back itself and must stay open. */
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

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

    public void addFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        showLoading((String) null);
    }

    public void showLoading(int resId) {
        showLoading(getString(resId));
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
