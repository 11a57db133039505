// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// a map handed to JavaScript, backed by a Java map.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
