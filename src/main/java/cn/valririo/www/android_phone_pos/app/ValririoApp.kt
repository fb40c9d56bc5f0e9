/*
 * Holds a process-wide handle to the application and a list of screens that enter it only through
 * addActivity. The lifecycle callback drops each screen as it is destroyed, and exit finishes
 * whatever is still listed.
 */
package cn.valririo.www.android_phone_pos.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import cn.valririo.www.android_phone_pos.androidutil.scan.ScanReceiverRegistrar
import cn.valririo.www.app.ManagerApp

/**
 * The application named in the manifest: ManagerApp plus the registry of the app's open screens,
 * which [exit] closes together. It listens to the barcode scanner for the whole run.
 */
class ValririoApp : ManagerApp() {

    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        // Assigned first in onCreate; reading app before this throws, as an unset lateinit
        // property.
        app = this
        ScanReceiverRegistrar().registerScanReceiver()
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * The contains check keeps a screen from being listed twice, so exit finishes it once.
     */
    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    fun exit() {
        // Loops over a copy, so removals from the list while screens finish cannot disturb the
        // loop.
        for (activity in ArrayList(activities)) {
            activity.finish()
        }
        activities.clear()
    }

    companion object {
        lateinit var app: ValririoApp
    }
}
