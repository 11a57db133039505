/*
 * Drives the app under Robolectric the way its JavaScript side would. It launches MainActivity
 * with an ACTION_SEND intent for the -Dshare file, subscribes to SharedDocumentListener on the
 * React context, then calls three native modules, each with a Promise that only prints its
 * outcome. getSharedFiles is called twice in a row and generateAndSaveKey twice with the same
 * arguments, so the output shows how repeated calls behave. A second share, -Dshare2 or else the
 * same file, then goes to the running activity before getSharedFiles is asked once more. Nothing
 * is asserted; the printed lines are the result.
 */
package org.dravifen.org;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * Starts the app with a file shared into it and does what its JavaScript would: listens for
 * SharedDocumentListener and calls the native modules, printing every event, resolve and reject.
 * mvn -B -q -Pexample test -Dtest=StartExample -Dshare=FILE [-Dshare2=FILE] -Dmmi=TEXT -Ddigits=TEXT
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * The MIME type comes from the extension alone, ignoring case: ".pdf" gives application/pdf,
     * ".png" gives image/png, and anything else, including a name with no extension, is sent as
     * image/jpeg.
     */
    private static Intent share(String path) {
        String type = path.toLowerCase().endsWith(".pdf") ? "application/pdf"
                : path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        // The stream extra is a file URI of the absolute path, so a relative -Dshare path is
        // resolved against the test run's working directory.
        return new Intent(Intent.ACTION_SEND).setType(type)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path).getAbsoluteFile()));
    }

    /**
     * Every reject overload ends in reject(code, message). The throwable forms print it through
     * String.valueOf, and reject(Throwable) supplies the code "ERROR".
     */
    private static Promise print(String call) {
        return new Promise() {
            public void resolve(Object value) {
                System.out.println(call + " resolved: " + value);
            }

            public void reject(String code, String message) {
                System.out.println(call + " rejected: " + code + " " + message);
            }

            public void reject(String code, Throwable throwable) {
                reject(code, String.valueOf(throwable));
            }

            public void reject(Throwable throwable) {
                reject("ERROR", String.valueOf(throwable));
            }
        };
    }

    @Test
    public void run() {
        String path = System.getProperty("share");
        String mmi = System.getProperty("mmi");
        // mmi and digits are passed to the key module unchanged, so either is null when its
        // property is not given.
        String digits = System.getProperty("digits");
        // As on a device, data that is no image decodes to no bitmap (Robolectric's default is a fake one).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        System.out.println("launching MainActivity with ACTION_SEND " + path);
        // setup() takes the activity through creation and resume before any module is called, so
        // the launch intent has been handled by then.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, share(path)).setup();
        ReactApplicationContext js = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactContext();
        js.addJSListener("SharedDocumentListener", event -> System.out.println("event SharedDocumentListener: " + event));

        SharedDocumentModule shared = (SharedDocumentModule) js.getNativeModule("SharedDocumentModule");
        // The second call right after the first shows whether the shared file is handed out once
        // or kept.
        shared.getSharedFiles(print("getSharedFiles"));
        shared.getSharedFiles(print("getSharedFiles"));
        // This builds the same URI string that share put in the intent, so the QR extractor reads
        // the file that was shared.
        String uri = Uri.fromFile(new File(path).getAbsoluteFile()).toString();
        ((DocumentExtractorModule) js.getNativeModule("DocumentExtractorModule"))
                .getQRCodesFromFile(uri, print("getQRCodesFromFile"));
        DynamicEncryptionKeyModule keys = (DynamicEncryptionKeyModule) js.getNativeModule("DynamicEncryptionKeyModule");
        keys.generateAndSaveKey(mmi, digits, print("generateAndSaveKey"));
        keys.generateAndSaveKey(mmi, digits, print("generateAndSaveKey again"));
        keys.generateshaKey(mmi, print("generateshaKey"));

        // -Dshare2 falls back to the first file, so without it the same document is shared twice.
        String second = System.getProperty("share2", path);
        System.out.println("sharing again to the running activity: " + second);
        // newIntent delivers the share to the activity that is already running instead of
        // launching a new one.
        activity.newIntent(share(second));
        shared.getSharedFiles(print("getSharedFiles"));
    }
}
