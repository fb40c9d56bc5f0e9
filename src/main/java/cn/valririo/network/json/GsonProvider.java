/*
 * Shares one Gson instance, built once when the class loads, with all callers.
 */
package cn.valririo.network.json;

import com.google.gson.Gson;

/** The app's one Gson. */
public class GsonProvider {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
