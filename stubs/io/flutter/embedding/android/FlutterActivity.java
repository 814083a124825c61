// Stand-in for Flutter's FlutterActivity: creates a FlutterEngine in onCreate and hands it to
// configureFlutterEngine; no Flutter UI is shown.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterEngine = new FlutterEngine(this);
    configureFlutterEngine(flutterEngine);
  }

  /**
   * Empty in this stub; Flutter's version registers the app's generated plugins.
   */
  public void configureFlutterEngine(FlutterEngine flutterEngine) {}

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  @Override
  protected void onDestroy() {
    if (flutterEngine != null) {
      flutterEngine.destroy();
    }
    super.onDestroy();
  }
}
