// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the default host, with the engine and architecture switches the app overrides.
package com.facebook.react.defaults;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

public abstract class DefaultReactNativeHost extends ReactNativeHost {
    protected DefaultReactNativeHost(Application application) {
        super(application);
    }

    protected abstract Boolean isHermesEnabled();

    protected abstract boolean isNewArchEnabled();
}
