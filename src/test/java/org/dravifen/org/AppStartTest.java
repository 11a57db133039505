/*
 * Tests the app's start-up under Robolectric: the application class, and the four native modules
 * in the React context and their reuse across launches. It also checks the cursor window size, the
 * network client factory, which shared MIME types the manifest sends to MainActivity, and how a
 * shared file reaches JavaScript. The shared-file test uses both paths of SharedDocumentModule, a
 * SharedDocumentListener event and getSharedFiles. It checks that each file is handed out once.
 */
package org.dravifen.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.CursorWindow;
import android.net.Uri;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static Intent share(String type, String uri) {
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
    }

    /**
     * Every helper reaches the same React context through the application's React Native host, so
     * they all see one set of modules.
     */
    private static ReactApplicationContext reactContext() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactContext();
    }

    /**
     * Each call gets a fresh promise, so its value and code describe only that call.
     */
    private static JsPromise getSharedFiles() {
        JsPromise promise = new JsPromise();
        ((SharedDocumentModule) reactContext().getNativeModule(SharedDocumentModule.NAME)).getSharedFiles(promise);
        return promise;
    }

    @Test
    public void launchRegistersTheFourModulesOnceAndSetsUpTheApplication() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ReactApplicationContext context = reactContext();
        assertTrue(context.getNativeModule("SharedDocumentModule") instanceof SharedDocumentModule);
        assertTrue(context.getNativeModule("FaceDetectionModule") instanceof FaceDetectionModule);
        assertTrue(context.getNativeModule("DynamicEncryptionKeyModule") instanceof DynamicEncryptionKeyModule);
        assertTrue(context.getNativeModule("DocumentExtractorModule") instanceof DocumentExtractorModule);
        // The module in the context must be the very object that SharedDocumentModule.getInstance
        // returns.
        assertSame(context.getNativeModule("SharedDocumentModule"), SharedDocumentModule.getInstance());

        // A second launch must reuse the existing React context rather than build a new one.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertSame(context, reactContext());

        // Reads CursorWindow's private static window size by reflection. It must be 20 MiB, which
        // is 20971520 bytes.
        Field size = CursorWindow.class.getDeclaredField("sCursorWindowSize");
        size.setAccessible(true);
        assertEquals(20 * 1024 * 1024, size.get(null));
    }

    @Test
    public void networkClientsComeFromHttpClientFactory() throws Exception {
        // Reads OkHttpClientProvider's private factory, which must be HttpClientFactory. Clients
        // from the provider have a read timeout of 0, which in OkHttp means none.
        Field factory = OkHttpClientProvider.class.getDeclaredField("factory");
        factory.setAccessible(true);
        assertTrue(factory.get(null) instanceof HttpClientFactory);
        assertEquals(0, OkHttpClientProvider.createClient().readTimeoutMillis());
    }

    @Test
    public void manifestTakesSharedImagesAndPdfsOnly() {
        for (String type : new String[] {"image/png", "application/pdf", "text/plain"}) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(share(type, "file:///sdcard/a"), 0);
            // resolveActivity may return null, so a type counts as taken only when it resolves to
            // MainActivity.
            boolean taken = info != null && MainActivity.class.getName().equals(info.activityInfo.name);
            assertEquals(type, !type.equals("text/plain"), taken);
        }
    }

    @Test
    public void sharedFileReachesJavaScriptOnceByEventAndByGetSharedFiles() {
        ActivityController<MainActivity> activity =
                Robolectric.buildActivity(MainActivity.class, share("application/pdf", "file:///sdcard/a.pdf")).setup();
        List<Object> events = new ArrayList<>();
        reactContext().addJSListener("SharedDocumentListener", events::add);

        // The launch file is handed out once: the first getSharedFiles returns its URI, and the
        // second reports NO_SHARED_FILES.
        assertEquals("file:///sdcard/a.pdf", ((WritableMap) getSharedFiles().value).getString("uri"));
        assertEquals("NO_SHARED_FILES", getSharedFiles().code);

        // A text/plain share raises no event and leaves nothing to fetch.
        activity.newIntent(share("text/plain", "file:///sdcard/a.txt"));
        assertTrue(events.isEmpty());
        assertEquals("NO_SHARED_FILES", getSharedFiles().code);

        // A JPEG shared to the running activity raises exactly one event, is also returned once by
        // getSharedFiles, and after that nothing is left.
        activity.newIntent(share("image/jpeg", "file:///sdcard/b.jpg"));
        assertEquals(1, events.size());
        assertEquals("file:///sdcard/b.jpg", ((WritableMap) events.get(0)).getString("uri"));
        assertEquals("file:///sdcard/b.jpg", ((WritableMap) getSharedFiles().value).getString("uri"));
        assertNull(getSharedFiles().value);
    }
}
