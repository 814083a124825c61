// Stand-in for Flutter's PlatformViewsController: keeps the registered factories, creates a view
// when the Dart side asks for one by view type and shows it in the activity, as the engine puts a
// platform view into its view hierarchy.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();
  private final Map<Integer, PlatformView> views = new HashMap<>();
  private final PlatformViewRegistry registry = (viewTypeId, factory) -> {
    if (factories.containsKey(viewTypeId)) {
      return false;
    }
    factories.put(viewTypeId, factory);
    return true;
  };

  public PlatformViewRegistry getRegistry() {
    return registry;
  }

  /** Dart side: creates a view of a registered type; throws for an unknown type. */
  public PlatformView createView(Context context, String viewType, int viewId, Object params) {
    PlatformViewFactory factory = factories.get(viewType);
    if (factory == null) {
      throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
    }
    PlatformView view = factory.create(context, viewId, params);
    // A reused viewId replaces the earlier view here without disposing it; Flutter's controller
    // rejects an id already in use.
    views.put(viewId, view);
    if (context instanceof Activity) {
      ((Activity) context).addContentView(view.getView(),
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    return view;
  }

  /** Dart side: disposes a created view. */
  public void disposeView(int viewId) {
    PlatformView view = views.remove(viewId);
    if (view != null) {
      View shown = view.getView();
      if (shown.getParent() instanceof ViewGroup) {
        ((ViewGroup) shown.getParent()).removeView(shown);
      }
      view.dispose();
    }
  }
}
