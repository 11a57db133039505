// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the new architecture's host, which hands out the current React context.
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;

public interface ReactHost {
    ReactApplicationContext getCurrentReactContext();
}
