/*
 * Builds and keeps a per-device identifier and exchanges data with a remote service over HTTP.
 * getHardUuid and getRandomUuid prefer an id hashed from the device serial or ANDROID_ID;
 * otherwise they keep a random UUID in files in a uuid folder under the app's external files
 * directory, with file names made by the base64 helpers. The two network methods return the
 * response body with the HTTP status code appended, as one string, instead of throwing. File
 * errors are printed and swallowed, so callers get null rather than an exception.
 */
package com.talreren.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class CoreLicenseUtil {

    static String base64(String s) {
        return base64(s.getBytes());
    }

    /**
     * Base64.DEFAULT splits output into lines and ends it with a newline; removing CR and LF
     * leaves one unbroken token for names and JSON.
     */
    static String base64(byte[] byteArray) {
        return Base64.encodeToString(byteArray, Base64.DEFAULT).replace("\r", "").replace("\n", "");
    }

    /**
     * Takes the first non-empty source in the order organizationID, sessionPassword, then the
     * literal trial, and returns its base64 form.
     */
    static String getCacheFilePath(String organizationID, String sessionPassword) {
        if (!"".equals(organizationID)) {
            return base64(organizationID);
        }
        if (!"".equals(sessionPassword)) {
            return base64(sessionPassword);
        }
        return base64("trial");
    }

    /**
     * Uses the same precedence, but the suffix is joined to the source before encoding, so each
     * suffix yields a distinct name for the same source.
     */
    static String getCacheFilePath(String organizationID, String sessionPassword, String suffix) {
        if (!"".equals(organizationID)) {
            return base64(organizationID + suffix);
        }
        if (!"".equals(sessionPassword)) {
            return base64(sessionPassword + suffix);
        }
        return base64("trial" + suffix);
    }

    /**
     * Mixes two canonical 36-character UUID strings: characters 9-12 (the second group) and 24-35
     * (the last group) come from uuid, and everything else, hyphens included, from armUuid. A null
     * uuid returns armUuid unchanged. Both strings must be at least 36 bytes long.
     */
    static String generateUuid(String armUuid, String uuid) {
        if (uuid == null) {
            return armUuid;
        }
        byte[] armUuidBytes = armUuid.getBytes();
        byte[] uuidBytes = uuid.getBytes();
        System.arraycopy(uuidBytes, 9, armUuidBytes, 9, 4);
        System.arraycopy(uuidBytes, 24, armUuidBytes, 24, 12);
        return new String(armUuidBytes);
    }

    /**
     * Returns the hardware-derived id with the flag true when there is one. Otherwise it reads the
     * random UUID kept in the sd file, writing a new one on first use, and sets the flag false. If
     * the file can't be created, the read yields null.
     */
    static CoreUUID getHardUuid(Context context) {
        String armUuid = getHardwareUuID(context);
        if (armUuid != null) {
            return new CoreUUID(armUuid, true);
        }
        String path = context.getExternalFilesDir("").getPath() + "/uuid/";
        File fileUuid = new File(path + base64("sd"));
        if (!fileUuid.exists()) {
            String uuid = UUID.randomUUID().toString();
            try {
                fileUuid.getParentFile().mkdirs();
                fileUuid.createNewFile();
                saveStringToFile(fileUuid, uuid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new CoreUUID(readStringFromFile(fileUuid), false);
    }

    /**
     * Makes a name-based (MD5, version 3) UUID from Build.SERIAL when it is set and not UNKNOWN.
     * Otherwise it uses ANDROID_ID unless that equals the single excluded constant. Null means
     * neither source qualified.
     */
    static String getHardwareUuID(Context context) {
        UUID uuid = null;
        String serial = Build.SERIAL;
        if (serial != null) {
            if (!serial.equalsIgnoreCase("UNKNOWN")) {
                try {
                    uuid = UUID.nameUUIDFromBytes(serial.getBytes("utf8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        if (uuid == null) {
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!"9774d56d682e549c".equals(android_id)) {
                uuid = UUID.nameUUIDFromBytes(android_id.getBytes());
            }
        }
        return uuid != null ? uuid.toString() : null;
    }

    /**
     * A plain id in the sd file wins. Otherwise the gd JSON is reloaded, and its dId is kept only
     * if mixing the current hardware id with the stored sId reproduces it. Failing both, a new id
     * is generated and saved.
     */
    static CoreUUID getRandomUuid(Context context) throws IOException, JSONException {
        CoreUUID coreUUID = new CoreUUID(null, false);
        String path = context.getExternalFilesDir("").getPath() + "/uuid/";
        File dir = new File(context.getExternalFilesDir("").getPath(), "uuid");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File fileSD = new File(path + base64("sd"));
        File fileGD = new File(path + base64("gd"));
        if (fileSD.exists()) {
            String uuid = readStringFromFile(fileSD);
            coreUUID.deviceId = uuid;
        } else {
            if (fileGD.exists()) {
                JSONObject jsonObject = new JSONObject(readStringFromFile(fileGD));
                String armUuid = getHardwareUuID(context);
                String gd = jsonObject.getString("sId");
                String uuidTemp = jsonObject.getString("dId");
                coreUUID.deviceId = uuidTemp;
                // A mismatch, for example after the hardware-derived id changes, deletes the gd
                // file so that a new id is made below.
                if (!uuidTemp.equals(generateUuid(armUuid, gd))) {
                    fileGD.delete();
                    coreUUID.deviceId = null;
                }
            }
        }
        if (coreUUID.deviceId == null) {
            String armUuid = getHardwareUuID(context);
            String gd = UUID.randomUUID().toString();
            coreUUID.deviceId = generateUuid(armUuid, gd);
            // If the mixed id equals the random one there is nothing to recheck, so it is stored
            // as plain text in sd. Otherwise the random part (sId) and the result (dId) are stored
            // together as JSON so the check above can rebuild dId on later calls.
            if (gd.equals(coreUUID.deviceId)) {
                fileSD.createNewFile();
                saveStringToFile(fileSD, coreUUID.deviceId);
            } else {
                fileGD.createNewFile();
                saveStringToFile(fileGD, "{\"sId\":\"" + gd + "\",\"dId\":\"" + coreUUID.deviceId + "\"}");
            }
        }
        return coreUUID;
    }

    /**
     * Sizes the buffer from available() and does a single read, decoding with the platform
     * charset. Any IOException, including a missing file, yields null.
     */
    static String readStringFromFile(File file)  {
        String res = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            fis.close();
            res = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * FileWriter truncates the file, so it ends up holding only s. Errors are printed, not thrown,
     * and the writer is closed in finally either way.
     */
    static void saveStringToFile(File file, String s) {
        Writer writer = null;
        try {
            writer = new FileWriter(file);
            writer.flush();
            writer.write(s);
        }
        catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * POSTs data as JSON with a 15 s connect timeout. It returns the fixed prefix, then the
     * success or error body, then the status code; for example, a 200 reply with body {} gives
     * jasdja200{}200.
     */
    public String DLSUploadSend(String urlPath, String data) {
        String s = "jasdja200";
        HttpURLConnection conn = null;
        int code = -1;
        try {
            byte[] postData =  data.getBytes();
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Length", String.valueOf(postData.length));
            conn.setRequestProperty("action", "NETWORK_POST_JSON");
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(postData);
            outputStream.flush();
            outputStream.close();
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    s += line;
                }
            } else {
                InputStream error = conn.getErrorStream();
                if (error != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(error));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        s += line;
                    }
                }
            }
            s += code;
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure before any status code arrives turns the result into 404; a later
            // failure returns whatever was gathered so far.
            if (code == -1) {
                s = "404";
            }
            e.printStackTrace();
        }
        return s;
    }

    /**
     * GETs the URL with a 15 s connect timeout and returns the body (the error body for non-200)
     * followed by the status code; for example, a 403 with body denied gives denied403.
     */
    public String getDLSAuthSend(String url) {
        String result = "";
        JSONObject error = new JSONObject();
        try{
            URL requestURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) requestURL.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.connect();
            int code = conn.getResponseCode();
            if(code == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
            } else {
                InputStream err = conn.getErrorStream();
                if (err != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(err));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                }
            }
            result += code;
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                error.put("errorCode", 200);
                error.put("message", e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        // Because a received status code is always appended, result is empty only if the request
        // failed first. In that case the caller gets JSON with errorCode 200 and the exception
        // message, followed by 404.
        return result.isEmpty() ? error.toString() + "404" : result;
    }
}
