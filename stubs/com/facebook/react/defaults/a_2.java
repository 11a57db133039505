// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the new architecture's entry point; a() tells whether the Fabric renderer is on. The stand-in has
// no renderer, so it is off.
package com.facebook.react.defaults;

public final class a_2 {
    private a_2() {
    }

    public static boolean a() {
        return false;
    }
}
