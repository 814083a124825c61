// Stand-in for Firebase's RemoteMessage: sender, optional notification part and data.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
  public static class Notification {
    private final String title;
    private final String body;

    public Notification(String title, String body) {
      this.title = title;
      this.body = body;
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }

    @Override
    public String toString() {
      return "Notification(title=" + title + ", body=" + body + ")";
    }
  }

  private final String from;
  private final Notification notification;
  private final Map<String, String> data;

  /**
   * Built from its parts in this stub; Firebase's public constructor takes a Bundle.
   */
  public RemoteMessage(String from, Notification notification, Map<String, String> data) {
    this.from = from;
    this.notification = notification;
    this.data = data == null ? Collections.emptyMap() : data;
  }

  public String getFrom() {
    return from;
  }

  public Notification getNotification() {
    return notification;
  }

  public Map<String, String> getData() {
    return data;
  }
}
