package cn.valririo.www.android_phone_pos.base;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

/**
 * Base of the screens built on a view binding: createBinding makes it when the screen is created,
 * initContent shows its views.
 */
public abstract class BaseViewBindingActivity<VB extends ViewBinding> extends BaseActivity {
    protected VB binding;

    protected abstract VB createBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = createBinding();
    }

    protected void initContent() {
        setContentView(binding.getRoot());
    }
}
