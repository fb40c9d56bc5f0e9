package cn.valririo.www.config.feature;

public class FeatureFlags {
    /**
     * Whether model labels carry the AI version.
     */
    public static boolean versionShown = true;

    public static boolean isVersionShown() {
        return versionShown;
    }
}
