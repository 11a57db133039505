// Stand-in for the core native library (TalrerenCore is not in the repo): a Robolectric shadow of
// CoreManager's natives that the Java side calls. The licence check always refuses; points in
// quadrilaterals are tested here.
package com.talreren.core;

import android.graphics.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.talreren.core.CoreManager")
public class ShadowCoreManager {
    private static final AtomicLong lastUserData = new AtomicLong();
    /** Arguments handed to nativeSetArg, by user-data handle. */
    private static final Map<Long, Object[]> userData = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeCreateUserData() {
        long handle = lastUserData.incrementAndGet();
        userData.put(handle, new Object[0]);
        return handle;
    }

    @Implementation
    protected static void nativeSetArg(long context, String dir, String deviceId, String deviceHardId,
            String packageName, CoreLicenseUtil licenseUtil) {
        userData.put(context, new Object[] {dir, deviceId, deviceHardId, packageName, licenseUtil});
    }

    /** No licence server and no key here: every licence is refused. */
    @Implementation
    protected static Exception nativeInitLicense(String licenseContent) {
        return new CoreException(EnumDMErrorCode.DM_LICENSE_INVALID,
                "The licence is not valid: this build has no licence check that can pass.");
    }

    /** True when p lies inside the quadrilateral or on one of its edges. */
    @Implementation
    protected static boolean nativeIsPointInQuadrilateral(Point p, Quadrilateral quad) {
        boolean inside = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            Point a = quad.points[i], b = quad.points[j];
            long cross = (long) (b.x - a.x) * (p.y - a.y) - (long) (b.y - a.y) * (p.x - a.x);
            if (cross == 0 && Math.min(a.x, b.x) <= p.x && p.x <= Math.max(a.x, b.x)
                    && Math.min(a.y, b.y) <= p.y && p.y <= Math.max(a.y, b.y)) {
                return true; // on the edge a-b
            }
            // even-odd rule: count the edges that a ray to the right of p crosses
            if ((a.y > p.y) != (b.y > p.y)
                    && p.x < a.x + (double) (b.x - a.x) * (p.y - a.y) / (b.y - a.y)) {
                inside = !inside;
            }
        }
        return inside;
    }
}
