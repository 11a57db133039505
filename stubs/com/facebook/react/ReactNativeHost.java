// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the host creates one React context, with every native module of getPackages() registered in it.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactApplicationContext reactContext;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract String getJSMainModuleName();

    protected abstract List<ReactPackage> getPackages();

    /** Creates the React context on the first call and returns the same one afterwards. */
    public synchronized ReactApplicationContext getReactContext() {
        if (reactContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    context.addNativeModule(module);
                }
            }
            reactContext = context;
        }
        return reactContext;
    }
}
