// Stand-in for Flutter's MessageCodec: the in-process messenger passes objects, so no codec
// encodes anything; the type only marks how a platform view's creation params travel.
package io.flutter.plugin.common;

public interface MessageCodec<T> {}
