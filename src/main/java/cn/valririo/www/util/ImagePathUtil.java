package cn.valririo.www.util;

/**
 * Image paths as stored by the sync, made into the form the image host is asked for.
 */
public class ImagePathUtil {
    /**
     * Forward slashes and one leading slash: "img\\a.jpg" becomes "/img/a.jpg".
     */
    public static String getFullPath(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        path = path.replace('\\', '/');
        return path.startsWith("/") ? path : "/" + path;
    }
}
