/*
 * Hosts the React Native component "dravifen" and hands the launch intent and each later intent to
 * SharedDocumentModule.handleIntent, so shares arriving while running are caught too.
 */
package org.dravifen.org;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public final class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "dravifen";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new Y3.a_2(this, getMainComponentName(), com.facebook.react.defaults.a_2.a());

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passing null means no saved state is restored.
    super.onCreate(null);
    SharedDocumentModule.handleIntent(getIntent());
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    SharedDocumentModule.handleIntent(intent);
  }

}
