// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// an Application that owns the React host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();

    ReactHost getReactHost();
}
