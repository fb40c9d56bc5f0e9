package cn.valririo.www.util;

import android.content.pm.PackageManager;

import cn.valririo.www.app.ManagerApp;

public class ClickGuard {
    /**
     * The installed app's version name ("" when the package manager has none).
     */
    public static String getVersionName() {
        try {
            ManagerApp app = ManagerApp.getInstance();
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
