/*
 * Keeps the host's IP and port in the "host_client" preferences, defaulting to this device itself
 * on port 9600, and builds the message shown when the host is lost.
 */
package cn.valririo.www.setting;

import android.content.SharedPreferences;

import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.app.ManagerApp;

/** Where the restaurant host (the master till) is on the LAN. */
public class HostClientSetting {
    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences("host_client", 0);
    }

    public static String getHostIp() {
        return prefs().getString("host_ip", "127.0.0.1");
    }

    public static int getHostPort() {
        return prefs().getInt("host_port", 9600);
    }

    public static void setHostAddress(String ip, int port) {
        prefs().edit().putString("host_ip", ip).putInt("host_port", port).apply();
    }

    public static String getDisconnectedMessage() {
        return ManagerApp.getInstance().getString(R.string.host_disconnected, getHostIp() + ":" + getHostPort());
    }
}
