/*
 * Opens WelcomeActivity in a new task after the device finishes booting, but only when auto-start
 * applies. It applies when the auto-start setting is on and the configured company is one of a
 * fixed list. It also applies for the door-entry company, or on a device marked for auto-launch.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.setting.CardSettings;
import cn.valririo.www.util.DeviceUtil;

public class BootBroadcastReceiver extends BroadcastReceiver {
	public BootBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast action is ignored.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			boolean start = CardSettings.isAutoStartEnabled() && ("elc".equals(AppConfig.company)
					|| "selfRetail".equals(AppConfig.company)
					|| "abcpSelfRetail".equals(AppConfig.company)
					|| "zspotSelfRetail".equals(AppConfig.company)
					|| "tyro".equals(AppConfig.company)
					|| "webOrderSorting".equals(AppConfig.company));

			// Starts regardless of the auto-start setting.
			if ("doorEntrySystem".equals(AppConfig.company)) {
				start = true;
			}


			// Overrides both the setting and the company check.
			if (DeviceUtil.isAutoLaunchDevice()) {
				start = true;
			}

			if (start) {
				Intent startActivityIntent = new Intent(context, WelcomeActivity.class);
				// A receiver's context is not an Activity, so starting an activity from it
				// requires FLAG_ACTIVITY_NEW_TASK.
				startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startActivityIntent);
			}
		}
	}
}
