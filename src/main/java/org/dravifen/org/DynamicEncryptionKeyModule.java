/*
 * Turns one string as the password and another as the salt into a 256-bit PBKDF2-HMAC-SHA256 key
 * and returns it Base64-encoded to JavaScript. generateAndSaveKey caches each result in a
 * SharedPreferences file under a name built from both inputs, while generateshaKey derives with a
 * fixed salt and stores nothing. Every exception is reported by rejecting with "KEY GENERATION
 * ERROR".
 */
package org.dravifen.org;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import c2.a_2;
import c2.b_2;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DynamicEncryptionKeyModule extends ReactContextBaseJavaModule {

    private static final String SHARED_PREFS_FILENAME = "dy_encryption_key";
    private static final String KEY_ALIAS = "DY_AES_GCM_KEY" ;
    private final Context context;

    public DynamicEncryptionKeyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "DynamicEncryptionKeyModule";
    }

    @ReactMethod
    public void generateAndSaveKey(String mmiPart, String firstFourDigits, Promise promise) {
        try {
            String compositeKey = getCompositeKey(mmiPart, firstFourDigits);
            String existingKey = getStoredKey(compositeKey);
            Log.d("DynamicEncryptionKeyModule", "existingKey --> " + (existingKey != null));

            // A stored value wins over derivation, so repeated calls with the same pair return the
            // string saved first.
            if (existingKey != null) {
                promise.resolve(existingKey);
                return;
            }

            byte[] key = deriveKeyFromString(mmiPart, firstFourDigits);
            // 32 key bytes encode under NO_WRAP to a 44-character string with no line break.
            String encodedKey = android.util.Base64.encodeToString(key, android.util.Base64.NO_WRAP);
            saveKey(compositeKey, encodedKey);
            promise.resolve(encodedKey);
        } catch (Exception e) {
            promise.reject("KEY GENERATION ERROR", e.getMessage());
        }
    }

    @ReactMethod
    public void generateshaKey(String mmiPart, Promise promise) {
        try {
            // The salt is the bytes of the literal "SHA-256", so the key depends on mmiPart alone.
            byte[] key = deriveKeyFromString(mmiPart, "SHA-256");
            String encodedKey = android.util.Base64.encodeToString(key, android.util.Base64.NO_WRAP);
            promise.resolve(encodedKey);
        } catch (Exception e) {
            promise.reject("KEY GENERATION ERROR", e.getMessage());
        }
    }

    private String getCompositeKey(String mmiPart, String firstFourDigits) {
        // Inputs "ab" and "1234" become KEY_ALIAS followed by the padded Base64 of "ab:1234".
        String keySuffix = mmiPart + ":" + firstFourDigits;
        String encodedSuffix = Base64.getEncoder().encodeToString(keySuffix.getBytes());
        return KEY_ALIAS + encodedSuffix;
    }

    private byte[] deriveKeyFromString(String mmiPart, String firstFourDigits) throws NoSuchAlgorithmException, InvalidKeySpecException {

        // 10,000 iterations yield 256 bits; PBEKeySpec throws for an empty salt, so an empty
        // firstFourDigits rejects the promise.
        PBEKeySpec spec = new PBEKeySpec(mmiPart.toCharArray(), firstFourDigits.getBytes(), 10000, 256);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        SecretKey secretKey = factory.generateSecret(spec);
        return secretKey.getEncoded();
    }

    private String getStoredKey(String keyAlias) throws IOException, GeneralSecurityException {
        // saveKey opens the file with the same arguments, so reads find what it wrote.
        SharedPreferences sharedPreferences = a_2.a(
                SHARED_PREFS_FILENAME,
                b_2.c(b_2.a),
                context,
                a_2.d_2.AES256_SIV,
                a_2.e_2.AES256_GCM
        );

        // The entry name prefixes KEY_ALIAS again to the composite key, which already starts with
        // it; saveKey uses the same form.
        return sharedPreferences.getString(KEY_ALIAS+keyAlias, null);
    }

    private void saveKey(String keyAlias, String key) throws IOException, GeneralSecurityException {
        SharedPreferences sharedPreferences = a_2.a(
                SHARED_PREFS_FILENAME,
                b_2.c(b_2.a),
                context,
                a_2.d_2.AES256_SIV,
                a_2.e_2.AES256_GCM
        );

        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no errors.
        sharedPreferences.edit().putString(KEY_ALIAS+keyAlias, key).apply();
    }
}
