package com.talreren.core;

import android.graphics.Point;

class CoreManager {

    public static native void nativeSetArg(long context, String trialVersionString, String appContext, String deviceId,
                       String productKey, CoreLicenseUtil licenseUtil);
    public static native Exception nativeInitLicense(String licenseContent);
    public static native long nativeCreateUserData();
    public static native void nativeDestroyUserData(long context);
    public static native boolean nativeIsPointInQuadrilateral(Point p, Quadrilateral quad);

    static {
        // Loads TalrerenCore when the class is first initialized, so the native methods above are
        // bound before any call.
        System.loadLibrary("TalrerenCore");
    }
}
