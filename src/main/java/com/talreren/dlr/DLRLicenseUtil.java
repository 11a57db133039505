package com.talreren.dlr;

import android.app.Application;

/**
 * Finds the current Application by reflection, because no Context reaches LabelRecognizer.
 */
class DLRLicenseUtil {

    /**
     * Returns null after printing the stack trace if the lookup fails.
     */
    static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }
}
