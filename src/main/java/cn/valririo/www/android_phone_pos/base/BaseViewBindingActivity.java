package cn.valririo.www.android_phone_pos.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

/**
 * Base of the screens built on a view binding: createBinding makes it and its views are shown when
 * the screen is created; refreshData loads the screen's data once it is shown.
 */
public abstract class BaseViewBindingActivity<VB extends ViewBinding> extends BaseActivity {
    protected VB binding;

    protected abstract VB createBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = createBinding();
        initContent();
        initTitleBar();
    }

    @Override
    public boolean onLoaded() {
        return refreshData();
    }

    public boolean refreshData() {
        return true;
    }

    public Activity getActivity() {
        return this;
    }

    protected void initContent() {
        setContentView(binding.getRoot());
    }
}
