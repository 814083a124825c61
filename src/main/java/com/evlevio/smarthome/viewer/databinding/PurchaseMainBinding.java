/*
 * Inflates or wraps purchase_main, whose root is a RelativeLayout, and exposes a LinearLayout, an
 * ImageView, a WebView and a ProgressBar as final fields. Both inflate overloads finish in bind,
 * which resolves the four ids in order and builds the binding only when all four are present. The
 * first absent id is named in a NullPointerException.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class PurchaseMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout loadFailLayout;

  @NonNull
  public final ImageView titleLine;

  /**
   * Held exactly as found in the layout; this binding configures no WebView settings or clients.
   */
  @NonNull
  public final WebView webview;

  @NonNull
  public final ProgressBar webviewPb;

  private PurchaseMainBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout loadFailLayout, @NonNull ImageView titleLine, @NonNull WebView webview,
      @NonNull ProgressBar webviewPb) {
    this.rootView = rootView;
    this.loadFailLayout = loadFailLayout;
    this.titleLine = titleLine;
    this.webview = webview;
    this.webviewPb = webviewPb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The narrowed return type gives callers the RelativeLayout without a cast.
    return rootView;
  }

  @NonNull
  public static PurchaseMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps root as the inflated view; attaching here would make inflate return
    // parent, and bind would then search parent instead.
    View root = inflater.inflate(R.layout.purchase_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseMainBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.load_fail_layout;
      LinearLayout loadFailLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadFailLayout == null) {
        break missingId;
      }

      id = R.id.title_line;
      ImageView titleLine = ViewBindings.findChildViewById(rootView, id);
      if (titleLine == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      id = R.id.webview_pb;
      ProgressBar webviewPb = ViewBindings.findChildViewById(rootView, id);
      if (webviewPb == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout; any other root throws
      // ClassCastException after all four lookups succeed.
      return new PurchaseMainBinding((RelativeLayout) rootView, loadFailLayout, titleLine, webview,
          webviewPb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
