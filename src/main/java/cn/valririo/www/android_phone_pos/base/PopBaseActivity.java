package cn.valririo.www.android_phone_pos.base;

/**
 * Base of the app's pop-up screens, which open over another screen and hand a result back.
 */
public class PopBaseActivity extends BaseActivity {
}
