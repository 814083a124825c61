// Stand-in for the Flutter engine's BinaryMessenger (Flutter is not served by any registry).
// Messages travel in-process as objects instead of encoded bytes: a call from Dart arrives as a
// MethodCall with a Result for the reply; what Android sends to Dart is a MethodCall too.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /** Called for each message Dart sends on a channel; the reply answers that message. */
  interface MessageHandler {
    void onMessage(MethodCall message, MethodChannel.Result reply);
  }

  /** Android side: the handler for messages from Dart on this channel (null removes it). */
  void setMessageHandler(String channel, MessageHandler handler);

  /** Android side: hands a message to whatever listens on the Dart side of this channel. */
  void send(String channel, MethodCall message);
}
