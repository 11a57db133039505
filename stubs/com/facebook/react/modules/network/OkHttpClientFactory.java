// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// makes the network module's OkHttp clients.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public interface OkHttpClientFactory {
    OkHttpClient createNewNetworkModuleClient();
}
