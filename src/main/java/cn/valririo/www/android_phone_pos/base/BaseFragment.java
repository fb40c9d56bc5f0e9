package cn.valririo.www.android_phone_pos.base;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.valririo.www.otto.BusProvider;

/**
 * Base of the app's fragments: the inflated root view, key presses handed on by the screen, and the
 * screen's toasts and loading dialog. Registers on the otto bus while shown.
 */
public class BaseFragment extends Fragment {
    protected View rootView;

    /** Called by each fragment once its root view is inflated: the root takes the taps that miss its views. */
    protected void initView() {
        rootView.setClickable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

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
