// Stand-in for Flutter's MethodChannel over the in-process BinaryMessenger.
package io.flutter.plugin.common;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MethodChannel {
  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }

  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(final MethodCallHandler handler) {
    messenger.setMessageHandler(name, handler == null ? null : (call, result) -> {
      // Like the engine: a handler that throws answers error("error", message, stack trace).
      try {
        handler.onMethodCall(call, result);
      } catch (RuntimeException e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        result.error("error", e.getMessage(), trace.toString());
      }
    });
  }

  /**
   * Dart's reply never comes back here; Flutter's invokeMethod overload that takes a Result for it
   * is absent in this stub.
   */
  public void invokeMethod(String method, Object arguments) {
    messenger.send(name, new MethodCall(method, arguments));
  }
}
