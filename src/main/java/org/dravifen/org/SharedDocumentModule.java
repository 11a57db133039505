/*
 * Carries images and PDFs shared into the app with ACTION_SEND over to JavaScript. handleIntent,
 * called from MainActivity, keeps the EXTRA_STREAM URI in a static field and, once a module
 * exists, also emits it as a "SharedDocumentListener" event with a "uri" key. getSharedFiles lets
 * JavaScript pull the held URI once. The constructor records itself as the static instance, so the
 * latest module built is the one that emits.
 */
package org.dravifen.org;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import h4.a_2;

@a_2(name = SharedDocumentModule.NAME)
public class SharedDocumentModule extends ReactContextBaseJavaModule {

    public static final String NAME = "SharedDocumentModule";
    private static SharedDocumentModule instance;
    private static Uri sharedUri;

    public static void emitSharedFileEvent(String fileUri) {
        WritableMap params = Arguments.createMap();
        params.putString("uri", fileUri);
        // getInstance is null until a module is built; handleIntent checks that before calling
        // here.
        getInstance()
                .getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("SharedDocumentListener", params);
    }

    public static SharedDocumentModule getInstance() {
        return instance;
    }

    public static void setInstance(SharedDocumentModule instance) {
        SharedDocumentModule.instance = instance;
    }

    public static void handleIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        Log.d("IntentDebug module", "Action: " + action);
        Log.d("IntentDebug module", "Type: " + type);
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/") || "application/pdf".equals(type)) {
                // A matching share overwrites sharedUri even when EXTRA_STREAM is absent, clearing
                // any unread URI; other types and actions leave it unchanged.
                sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (instance != null && sharedUri != null) {
                    emitSharedFileEvent(sharedUri.toString());
                }
            }
        }
    }

    public SharedDocumentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getSharedFiles(Promise promise) {
        try {
            if (sharedUri != null) {
                WritableMap result = Arguments.createMap();
                result.putString("uri", sharedUri.toString());
                promise.resolve(result);
                // Cleared only after resolving, so a second call rejects with NO_SHARED_FILES
                // until another share arrives.
                sharedUri = null;
            } else {
                promise.reject("NO_SHARED_FILES", "No shared files found");
            }
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
