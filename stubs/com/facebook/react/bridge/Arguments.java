// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// creates the maps and arrays that modules hand to JavaScript.
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }
}
