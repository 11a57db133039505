/*
 * Gathers the package name, the external files directory, a stored random device id and a hardware
 * id, and passes them with a shared CoreLicenseUtil to a native user-data handle. It then verifies
 * the license on a new thread and reports the result to the listener.
 */
package com.talreren.core;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * @brief This class is used to initialize the license.
 * <br>
 */
public class LicenseManager {
    private static CoreLicenseUtil coreLicenseUtil = new CoreLicenseUtil();

    private LicenseManager() {
    }

    /**
     * @param license [in] The license key.
     * @brief Initialize license key.
     * <br>
     */
    public static void initLicense(String license, Context context, LicenseVerificationListener listener) {
        String packageName = context.getPackageName();
        String dir = context.getExternalFilesDir("").getAbsolutePath();
        String deviceId = null;
        try {
            // deviceId stays null when this lookup fails or returns null.
            CoreUUID deviceRandomUuid = CoreLicenseUtil.getRandomUuid(context);
            if (deviceRandomUuid != null)
                deviceId = deviceRandomUuid.deviceId;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        String deviceHardId = CoreLicenseUtil.getHardUuid(context).deviceId;
        long mainUserData = CoreManager.nativeCreateUserData();

        CoreManager.nativeSetArg(mainUserData, dir, deviceId, deviceHardId, packageName, coreLicenseUtil);
        // The listener runs on this background thread, not the caller's. Error code 0 reports
        // success; otherwise the exception is passed along.
        new Thread(() -> {
            CoreException exception = (CoreException) CoreManager.nativeInitLicense(license);
            if (listener != null)
                if (exception.errorCode == 0)
                    listener.licenseVerificationCallback(true, null);
                else
                    listener.licenseVerificationCallback(false, exception);
        }).start();
    }
}
