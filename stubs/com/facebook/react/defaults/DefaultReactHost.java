// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the new architecture's host, over the same React context as the given ReactNativeHost.
package com.facebook.react.defaults;

import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;

public final class DefaultReactHost {
    private DefaultReactHost() {
    }

    public static ReactHost getDefaultReactHost(Context context, ReactNativeHost reactNativeHost) {
        return reactNativeHost::getReactContext;
    }
}
