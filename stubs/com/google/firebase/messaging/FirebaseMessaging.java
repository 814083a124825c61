// Stand-in for Firebase's FirebaseMessaging: the push token is one made for this install and
// kept in the app's preferences; no push server is reached.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public class FirebaseMessaging {
  private static FirebaseMessaging instance;
  private final Context context;
  /**
   * Starts false and is not saved in this stub; Firebase's auto-init defaults to true unless the
   * manifest disables it, and the setting persists.
   */
  private boolean autoInitEnabled;

  private FirebaseMessaging(Context context) {
    this.context = context;
  }

  public static synchronized FirebaseMessaging getInstance() {
    if (instance == null) {
      instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }
    return instance;
  }

  public boolean isAutoInitEnabled() {
    return autoInitEnabled;
  }

  public void setAutoInitEnabled(boolean enable) {
    autoInitEnabled = enable;
  }

  public Task<String> getToken() {
    Task<String> task = new Task<>();
    try {
      SharedPreferences prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
      String token = prefs.getString("token", null);
      if (token == null) {
        token = UUID.randomUUID().toString();
        prefs.edit().putString("token", token).apply();
      }
      task.complete(token, null);
    } catch (RuntimeException e) {
      task.complete(null, e);
    }
    return task;
  }
}
