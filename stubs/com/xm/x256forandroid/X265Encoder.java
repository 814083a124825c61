// Stand-in for the native x265 encoder behind com.xm.x256forandroid.X265Encoder (a JNI library, not served by
// the registries here). It does no HEVC compression: each frame handed in is passed on as it is, with the
// key-frame flag set on the first frame and every gop-th frame after it.
package com.xm.x256forandroid;

public class X265Encoder {

  /** Receives each encoded frame; isI marks a key (I) frame. */
  public interface EncodeCallback {
    void onEncoded(byte[] dst_buf, boolean isI);
  }

  private final EncodeCallback callback;
  private int gop;
  private long frameCount;
  private boolean open;

  public X265Encoder(EncodeCallback callback) {
    this.callback = callback;
  }

  /** gop is the key-frame interval in frames; fps the frame rate. */
  public void initEncoder(int width, int height, int gop, int fps) {
    this.gop = Math.max(gop, 1);
    this.frameCount = 0;
    this.open = true;
  }

  public void encode265(byte[] yuv) {
    if (!open || yuv == null) {
      return;
    }
    boolean isI = frameCount % gop == 0;
    frameCount++;
    callback.onEncoded(yuv.clone(), isI);
  }

  public void destoryEncoder() {
    open = false;
  }
}
