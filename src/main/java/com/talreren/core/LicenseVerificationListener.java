package com.talreren.core;

/**
 * @brief Receives the result of LicenseManager.initLicense.
 * <br>
 */
public interface LicenseVerificationListener {
    void licenseVerificationCallback(boolean isSuccess, Exception error);
}
