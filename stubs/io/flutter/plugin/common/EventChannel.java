// Stand-in for Flutter's EventChannel: Dart's "listen"/"cancel" calls reach the StreamHandler, and
// each event is sent to Dart as a MethodCall named "event", "error" or "endOfStream".
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class EventChannel {
  public interface EventSink {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
  }

  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }

  private final BinaryMessenger messenger;
  private final String name;

  public EventChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setStreamHandler(final StreamHandler handler) {
    if (handler == null) {
      messenger.setMessageHandler(name, null);
      return;
    }
    // This sink keeps sending after cancel or endOfStream; Flutter's sink drops events then.
    final EventSink sink = new EventSink() {
      @Override
      public void success(Object event) {
        messenger.send(name, new MethodCall("event", event));
      }

      @Override
      public void error(String errorCode, String errorMessage, Object errorDetails) {
        Map<String, Object> error = new HashMap<>();
        error.put("code", errorCode);
        error.put("message", errorMessage);
        error.put("details", errorDetails);
        messenger.send(name, new MethodCall("error", error));
      }

      @Override
      public void endOfStream() {
        messenger.send(name, new MethodCall("endOfStream", null));
      }
    };
    messenger.setMessageHandler(name, (call, reply) -> {
      if ("listen".equals(call.method)) {
        // A repeated listen skips onCancel for the old stream here, unlike Flutter.
        handler.onListen(call.arguments, sink);
        reply.success(null);
      } else if ("cancel".equals(call.method)) {
        handler.onCancel(call.arguments);
        reply.success(null);
      } else {
        reply.notImplemented();
      }
    });
  }
}
