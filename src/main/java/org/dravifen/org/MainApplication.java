/*
 * Configures the React Native host with JavaScript entry "index" and with developer support,
 * Hermes and the new architecture taken from BuildConfig, adding four app-defined packages after
 * the autolinked ones. onCreate initializes SoLoader, installs HttpClientFactory as the OkHttp
 * client source for React Native networking, then enlarges the cursor window.
 */
package org.dravifen.org;

import android.app.Application;
import android.database.CursorWindow;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.util.List;

public final class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost reactNativeHost =
      new DefaultReactNativeHost(this) {

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
          return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          List<ReactPackage> packages = new PackageList(this).getPackages();
          packages.add(new SharedDocumentPackage());
          packages.add(new FaceDetectionPackage());
          packages.add(new DynamicEncryptionKeyPackage());
          packages.add(new DocumentExtractorPackage());
          return packages;
        }

        @Override
        protected Boolean isHermesEnabled() {
          return BuildConfig.IS_HERMES_ENABLED;
        }

        @Override
        protected boolean isNewArchEnabled() {
          return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public ReactHost getReactHost() {
    // The ReactHost is built from the same ReactNativeHost configuration, so both use one package
    // list.
    return DefaultReactHost.getDefaultReactHost(getApplicationContext(), getReactNativeHost());
  }

  @Override
  public void onCreate() {
    super.onCreate();
    SoLoader.init(this, false);
    OkHttpClientProvider.setOkHttpClientFactory(new HttpClientFactory());
    // Set custom CursorWindow size
    try {
      // Reflection sets the private static sCursorWindowSize to 20 × 1024 × 1024 = 20,971,520
      // bytes for CursorWindows created afterward; if the field is absent or blocked on a platform
      // version, the exception is swallowed and the default size stays.
      Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
      field.setAccessible(true);
      field.set(null, 20 * 1024 * 1024);
    } catch(Exception ignored) {}
  }
}
