package cn.valririo.www.util.json;

import com.google.gson.JsonSyntaxException;

import cn.valririo.www.util.GsonUtil;

public class JsonConverter {
    /**
     * Null when the text is null or not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return json == null ? null : GsonUtil.getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
