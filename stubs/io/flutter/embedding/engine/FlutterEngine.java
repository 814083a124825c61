// Stand-in for Flutter's FlutterEngine: the messenger, the plug-in registry and the platform
// view registry, in-process with no Dart VM.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.platform.PlatformViewsController;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {
  /** Stand-in for the engine's plug-in registry. */
  public class Plugins {
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();

    public void add(FlutterPlugin plugin) {
      if (plugins.containsKey(plugin.getClass())) {
        return;
      }
      plugins.put(plugin.getClass(), plugin);
      plugin.onAttachedToEngine(binding);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
      return plugins.get(pluginClass);
    }

    public void removeAll() {
      for (FlutterPlugin plugin : plugins.values()) {
        plugin.onDetachedFromEngine(binding);
      }
      plugins.clear();
    }
  }

  private final DartExecutor dartExecutor = new DartExecutor();
  private final PlatformViewsController platformViewsController = new PlatformViewsController();
  private final FlutterPlugin.FlutterPluginBinding binding;
  private final Plugins plugins = new Plugins();

  public FlutterEngine(Context context) {
    // No plugins register themselves here; Flutter's engine registers the generated ones by
    // default.
    binding = new FlutterPlugin.FlutterPluginBinding(
        context.getApplicationContext(), this, dartExecutor, platformViewsController.getRegistry());
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public Plugins getPlugins() {
    return plugins;
  }

  public PlatformViewsController getPlatformViewsController() {
    return platformViewsController;
  }

  public void destroy() {
    // Only detaches plugins here; Flutter's destroy also tears down platform views and the Dart
    // side.
    plugins.removeAll();
  }
}
