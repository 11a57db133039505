// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// a module that JavaScript reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
