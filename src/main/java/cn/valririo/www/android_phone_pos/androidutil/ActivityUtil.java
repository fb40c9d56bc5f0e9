/*
 * Static wrappers that pass straight to the activity's own startActivity and finish.
 */
package cn.valririo.www.android_phone_pos.androidutil;

import android.app.Activity;
import android.content.Intent;

/** Opens and closes screens. */
public class ActivityUtil {
    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
