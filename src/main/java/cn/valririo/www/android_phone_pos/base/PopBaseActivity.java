package cn.valririo.www.android_phone_pos.base;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's pop-up screens, which open over another screen and hand a result back.
 */
public class PopBaseActivity extends BaseActivity {

    /** Lays the pop-up over the bottom of the screen, full width. */
    public void initPopWindow() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /** Asked before back closes the pop-up; false keeps it open. */
    public boolean checkBeforeFinish() {
        return true;
    }

    @Override
    public boolean handleBackPressed() {
        return !checkBeforeFinish();
    }

    /** Sets the pop-up up; its default mode is chosen once it is shown, unless it is closing by then. */
    protected void setupViews() {
        getWindow().getDecorView().post(() -> { if (!isFinishing()) setupDefaultMode(); });
    }

    /** Puts the pop-up in its opening mode once its views and fragments exist. */
    protected boolean setupDefaultMode() {
        return true;
    }

    /** Closes the pop-up with nothing chosen. */
    public void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** A tap on root outside the content view closes the pop-up. */
    public void initPopLayout(View root, int contentId) {
        root.setOnClickListener(v -> finish());
        root.findViewById(contentId).setClickable(true);
    }
}
