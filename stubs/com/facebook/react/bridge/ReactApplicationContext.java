// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the React context over the Application: it holds the native modules by name and hands events
// emitted through RCTDeviceEventEmitter to the listeners that the JavaScript side added.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<String, NativeModule> nativeModules = new ConcurrentHashMap<>();
    private final Map<String, List<Consumer<Object>>> jsListeners = new ConcurrentHashMap<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = (eventName, data) -> {
        for (Consumer<Object> listener : jsListeners.getOrDefault(eventName, List.of())) {
            listener.accept(data);
        }
    };

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        nativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    /** The JavaScript side's DeviceEventEmitter.addListener. */
    public void addJSListener(String eventName, Consumer<Object> listener) {
        jsListeners.computeIfAbsent(eventName, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(eventEmitter);
    }
}
