/*
 * Checks that LicenseManager.initLicense refuses an arbitrary key. The callback must run within
 * ten seconds, report failure, and carry a CoreException whose error code is DM_LICENSE_INVALID.
 */
package com.talreren.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    @Test
    public void licenceIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's device has no ANDROID_ID, which the device id is made from.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        CountDownLatch called = new CountDownLatch(1);
        // One-element arrays let the lambda store values that the test thread reads after the
        // latch. success starts as true, so assertFalse passes only if the callback really wrote
        // false.
        boolean[] success = {true};
        Exception[] error = new Exception[1];
        LicenseManager.initLicense("ANY-KEY-AT-ALL", app, (isSuccess, e) -> {
            success[0] = isSuccess;
            error[0] = e;
            called.countDown();
        });
        // await returns false on timeout, so a callback that never runs fails here rather than
        // leaving stale values to check.
        assertTrue(called.await(10, TimeUnit.SECONDS));
        assertFalse(success[0]);
        assertEquals(EnumDMErrorCode.DM_LICENSE_INVALID, ((CoreException) error[0]).getErrorCode());
    }
}
