/*
 * Registers a ContentObserver on a resolver while keeping failures away from the caller. Invalid
 * input and any exception thrown during registration only produce error log lines, so the caller
 * gets no signal that registration did not happen.
 */
package com.huawei.settingslib;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * Class for AmsUtils.
 *
 */
public class AmsUtils {
    /**
     * registerObserver.
     *
     * @param contentResolver contentResolver.
     * @param uri customUri.
     * @param notifyForDescendents notifyForDescendents.
     * @param observer observer.
     */
    public static void registerContentObserver(ContentResolver contentResolver, Uri uri,
            boolean notifyForDescendents, ContentObserver observer) {
        // If any required argument is null, the method returns without registering.
        // notifyForDescendents is a primitive and needs no check.
        if (contentResolver == null || uri == null || observer == null) {
            Log.e("AmsUtils", "input params invalid");
            return;
        }
        try {
            contentResolver.registerContentObserver(uri, notifyForDescendents, observer);
        } catch (SecurityException e) {
            // SecurityException is logged apart from other failures. The observer's class name
            // identifies which registration was refused.
            Log.e("AmsUtils", "occured SecurityException, observer = " +
                    observer.getClass().getName());
        } catch (Exception e) {
            Log.e("AmsUtils", "occured exception:, observer = " +
                    observer.getClass().getName());
        }
    }
}
