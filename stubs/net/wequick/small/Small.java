// Stand-in for the Small plug-in framework host that loads this SDK as a bundle. Its context is the
// host Application (found through ActivityThread); it has no bundles, so resources resolve in the
// host's package, and reports no bundle versions.
package net.wequick.small;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class Small {
    private static final Map<String, Integer> sBundleVersions = new HashMap<String, Integer>();

    public static Application getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bundle getBundle(String packageName) {
        return null;
    }

    public static Map<String, Integer> getBundleVersions() {
        return sBundleVersions;
    }
}
