/*
 * Holds the running Application as a static instance and builds the volley request queue and image
 * loader from it on first use, so every static getter here depends on onCreate having stored that
 * instance. Toasts go through a main-looper handler, so any thread may show one.
 */
package cn.valririo.www.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: the app-wide context, the volley request queue and image loader, and toasts.
 */
public class ManagerApp extends Application {
    private static ManagerApp instance;
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static ManagerApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Cleared at each start, so the queue and the loader are built again from this instance on
        // first use.
        requestQueue = null;
        imageLoader = null;
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }
        return requestQueue;
    }

    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // LruCache counts each bitmap as one entry by default, so at most 20 bitmaps stay
                // cached and the least recently used is dropped first.
                private final android.util.LruCache<String, android.graphics.Bitmap> cache = new android.util.LruCache<>(20);

                @Override
                public android.graphics.Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, android.graphics.Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /**
     * The state of the app's account: 0 working, 1 logged out and cleared.
     */
    public static int state;

    public static void updateState(int newState) {
        state = newState;
    }

    /**
     * Takes in the settings kept on the device.
     */
    public void syncSettings() {
        AppConfig.loadConfig();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String msg) {
        // Posted to the main thread because a Toast needs a looper thread, which lets worker
        // threads call showToast.
        handler.post(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    public void showMessage(String msg) {
        showToast(msg);
    }
}
