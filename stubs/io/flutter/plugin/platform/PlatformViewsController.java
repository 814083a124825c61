// Stand-in for Flutter's PlatformViewsController: keeps the registered factories and creates a
// view when the Dart side asks for one by view type.
package io.flutter.plugin.platform;

import android.content.Context;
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
    views.put(viewId, view);
    return view;
  }

  /** Dart side: disposes a created view. */
  public void disposeView(int viewId) {
    PlatformView view = views.remove(viewId);
    if (view != null) {
      view.dispose();
    }
  }
}
