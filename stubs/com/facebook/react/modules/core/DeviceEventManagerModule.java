// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the device event emitter, the JavaScript module that carries events from native code.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
