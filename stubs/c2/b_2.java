// Stand-in for the encrypted-preferences library's master-key helper (not served here), and for the
// device's keystore: AndroidKeyStore does not exist under Robolectric, so the master key is a Tink
// keyset kept in the app's private storage.
package c2;

import android.content.Context;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.RegistryConfiguration;
import com.google.crypto.tink.TinkProtoKeysetFormat;
import com.google.crypto.tink.aead.AeadConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

public final class b_2 {
    /** The master key's spec: an AES-256 key used with GCM. */
    public static final String a = "AES256_GCM";
    private static final String ALIAS = "master_key";

    private b_2() {
    }

    /** Returns the master key's alias, creating the key the first time. */
    public static String c(String spec) throws GeneralSecurityException, IOException {
        File file = keyFile(application(), ALIAS);
        if (!file.exists()) {
            AeadConfig.register();
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), TinkProtoKeysetFormat.serializeKeyset(
                    KeysetHandle.generateNew(KeyTemplates.get(spec)), InsecureSecretKeyAccess.get()));
        }
        return ALIAS;
    }

    static Aead masterKey(Context context, String alias) throws GeneralSecurityException, IOException {
        AeadConfig.register();
        byte[] keyset = Files.readAllBytes(keyFile(context, alias).toPath());
        return TinkProtoKeysetFormat.parseKeyset(keyset, InsecureSecretKeyAccess.get())
                .getPrimitive(RegistryConfiguration.get(), Aead.class);
    }

    private static File keyFile(Context context, String alias) {
        return new File(new File(context.getNoBackupFilesDir(), "keystore"), alias);
    }

    private static Context application() throws GeneralSecurityException {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new GeneralSecurityException("no keystore", e);
        }
    }
}
