package org.dravifen.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicEncryptionKeyModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File prefsFile = new File(app.getDataDir(), "shared_prefs/dy_encryption_key.xml");

    private DynamicEncryptionKeyModule module() {
        ReactApplicationContext context = ((ReactApplication) app).getReactNativeHost().getReactContext();
        return (DynamicEncryptionKeyModule) context.getNativeModule("DynamicEncryptionKeyModule");
    }

    private static JsPromise generateAndSaveKey(DynamicEncryptionKeyModule module, String mmiPart, String digits) {
        JsPromise promise = new JsPromise();
        module.generateAndSaveKey(mmiPart, digits, promise);
        return promise;
    }

    private JsPromise generateshaKey(String mmiPart) {
        JsPromise promise = new JsPromise();
        module().generateshaKey(mmiPart, promise);
        return promise;
    }

    @Test
    public void savedKeyIsStoredEncryptedAndFoundAgainAfterARestart() throws Exception {
        String key = (String) generateAndSaveKey(module(), "ab12", "1234").value;
        assertEquals(44, key.length());

        String onDisk = new String(Files.readAllBytes(prefsFile.toPath()));
        assertFalse(onDisk.contains(key));
        assertFalse(onDisk.contains("DY_AES_GCM_KEY"));

        DynamicEncryptionKeyModule restarted = new DynamicEncryptionKeyModule(new ReactApplicationContext(app));
        assertEquals(key, generateAndSaveKey(restarted, "ab12", "1234").value);
        assertEquals(onDisk, new String(Files.readAllBytes(prefsFile.toPath())));
        assertNotEquals(key, generateAndSaveKey(restarted, "ab12", "4321").value);
        assertNotEquals(onDisk, new String(Files.readAllBytes(prefsFile.toPath())));
        assertNotEquals(key, generateAndSaveKey(restarted, "cd34", "1234").value);
    }

    @Test
    public void shaKeyDependsOnlyOnItsInputAndIsNotStored() {
        String key = (String) generateshaKey("ab12").value;
        assertEquals(44, key.length());
        assertEquals(key, generateshaKey("ab12").value);
        assertNotEquals(key, generateshaKey("cd34").value);
        assertFalse(prefsFile.exists());
    }

    @Test
    public void missingValueRejects() {
        assertEquals("KEY GENERATION ERROR", generateAndSaveKey(module(), null, "1234").code);
        assertEquals("KEY GENERATION ERROR", generateAndSaveKey(module(), "ab12", null).code);
        assertEquals("KEY GENERATION ERROR", generateshaKey(null).code);
    }
}
