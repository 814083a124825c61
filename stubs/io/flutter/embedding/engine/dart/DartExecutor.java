// Stand-in for Flutter's DartExecutor: the in-process messenger between the Android side and a
// Dart side played by the host (README's start, the tests). Android's handlers are kept per
// channel; what Android sends goes to the DartListener.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
  /** The Dart side: receives every message Android sends. */
  public interface DartListener {
    void onMessage(String channel, MethodCall message);
  }

  private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
  private volatile DartListener dartListener;

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  @Override
  public void setMessageHandler(String channel, MessageHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  @Override
  public void send(String channel, MethodCall message) {
    DartListener listener = dartListener;
    if (listener != null) {
      listener.onMessage(channel, message);
    }
  }

  public void setDartListener(DartListener listener) {
    dartListener = listener;
  }

  /**
   * Dart side: calls a method on a channel. Like the engine, a channel with no handler answers
   * notImplemented.
   */
  public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
    MessageHandler handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
      return;
    }
    // The handler runs on the caller's thread here; the engine delivers Dart's messages on the
    // platform thread.
    handler.onMessage(new MethodCall(method, arguments), result);
  }
}
