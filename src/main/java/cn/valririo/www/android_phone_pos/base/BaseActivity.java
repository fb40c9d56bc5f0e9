package cn.valririo.www.android_phone_pos.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashSet;
import java.util.Set;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.otto.BusProvider;

/**
 * Base of the app's screens: registers on the otto bus while shown, and shows toasts and a loading dialog.
 * A screen that reads RFID tags (rfidSupported) is reading while it is shown, and hears of it in
 * updateReaderState.
 */
public class BaseActivity extends AppCompatActivity {
    protected boolean isActive;
    protected final String tag = getClass().getSimpleName();
    /** Set by screens that take scanner input (InputEvent) while shown. */
    public boolean inputEventEnabled;
    private ProgressDialog loadingDialog;
    private boolean busRegistered;
    protected boolean rfidSupported;
    protected boolean reading;
    /** Set in onCreate by a screen that cannot open; the rest of its onCreate is skipped. */
    protected boolean abortCreate;
    /** Set by a screen that builds its content only after checkAndReload, once it is created. */
    protected boolean delayInit;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (delayInit && !abortCreate) {
            checkAndReload();
        }
        if (!abortCreate) {
            onLoaded();
        }
    }

    /** Tags of the requests whose answers (and loading events) the screen waits for. */
    protected final Set<String> registeredTags = new HashSet<>();

    public void registerTag(String tag) {
        registeredTags.add(tag);
    }

    /** A request the screen waits for has gone out. */
    public void onRequestStart() {
        showLoading();
    }

    /** What the screen shows could not be loaded: it closes. */
    public void onLoadFailed() {
        finish();
    }

    /** Reloads what the screen shows when it is out of date, or builds it at once. */
    protected boolean checkAndReload() {
        return true;
    }

    /** Shows the wait while the screen's data reloads. */
    protected void prepareReload() {
        showLoading();
    }

    /** Whether the screen's current mode takes no manual input. */
    public boolean isModeRestricted() {
        return false;
    }

    /** Dims the screen (0..1) behind a pop-up. */
    public void setBackgroundAlpha(float alpha) {
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /** Runs once the screen is created and shown for the first time. */
    public boolean onLoaded() {
        return true;
    }

    /** Binds the title bar of the layout, where it has one: its left and right icons. */
    public void initTitleBar() {
        View left = findViewById(R.id.left_iv);
        if (left != null) left.setOnClickListener(this::onTitleLeftClick);
        View right = findViewById(R.id.right_iv);
        if (right != null) right.setOnClickListener(this::onTitleRightClick);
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
        registerBus();
        if (isRfidSupported()) {
            reading = true;
            updateReaderState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        busRegistered = false;
        BusProvider.getInstance().unregister(this);
        if (reading) {
            reading = false;
            updateReaderState();
        }
    }

    /** Registers the screen on the bus, once, until it is paused. */
    public void registerBus() {
        if (!busRegistered) {
            busRegistered = true;
            BusProvider.getInstance().register(this);
        }
    }

    public boolean isRfidSupported() {
        return rfidSupported;
    }

    /** Called when reading starts or stops. */
    public void updateReaderState() {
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

    public void addFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void onTitleLeftClick(View view) {
        onBackPressed();
    }

    public void showWarning(String message) {
        WarningDialogFragment warning = WarningDialogFragment.newInstance(message);
        warning.setSingleButton(true);
        warning.show(this);
    }
}
