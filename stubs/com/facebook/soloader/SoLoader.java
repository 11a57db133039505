// Stand-in for SoLoader, the native-library loader. The served one's init throws under Robolectric
// (the application has no native library directory), and this build has no native libraries.
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
    }
}
