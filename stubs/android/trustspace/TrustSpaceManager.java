/*
 * Stand-in for the device's trust space service. The packages it protects for a type are read
 * from the system property "persist.trustspace.protected_apps.<type>", a comma-separated list;
 * the list is empty while that property is unset.
 */
package android.trustspace;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TrustSpaceManager {
    private static final String PROTECTED_APPS_PROPERTY = "persist.trustspace.protected_apps.";
    private static final TrustSpaceManager DEFAULT = new TrustSpaceManager();

    public static TrustSpaceManager getDefault() {
        return DEFAULT;
    }

    public List<String> getIntentProtectedApps(int type) {
        List<String> apps = new ArrayList<>();
        for (String app : SystemProperties.get(PROTECTED_APPS_PROPERTY + type, "").split(",")) {
            if (!TextUtils.isEmpty(app.trim())) {
                apps.add(app.trim());
            }
        }
        return apps;
    }
}
