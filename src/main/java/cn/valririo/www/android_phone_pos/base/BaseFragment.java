package cn.valririo.www.android_phone_pos.base;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: the inflated root view, key presses handed on by the screen, and the
 * screen's toasts and loading dialog.
 */
public class BaseFragment extends Fragment {
    protected View rootView;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void showToast(int resId) {
        ((BaseActivity) requireActivity()).showToast(resId);
    }

    public void showToast(String msg) {
        ((BaseActivity) requireActivity()).showToast(msg);
    }

    public void showLoading() {
        ((BaseActivity) requireActivity()).showLoading();
    }

    public void hideLoading() {
        ((BaseActivity) requireActivity()).hideLoading();
    }
}
