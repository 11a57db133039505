/*
 * Native module that React Native registers under the name getName returns. It declares no methods
 * for JavaScript, so scripts can look it up but call nothing on it.
 */
package org.dravifen.org;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Registered under "FaceDetectionModule"; it exposes no methods to JavaScript.
 */
public class FaceDetectionModule extends ReactContextBaseJavaModule {

    public FaceDetectionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FaceDetectionModule";
    }
}
