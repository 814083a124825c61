/*
 * Binds hm_image_play_main, a ConstraintLayout root that doubles as container and holds a
 * PinchImageView. inflate creates the tree and hands it to bind. bind throws, naming the resource,
 * if play_iv is absent.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.internal.view.PinchImageView;

public final class HmImagePlayMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind assigns the root itself, so container and getRoot return the same
   * view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final PinchImageView playIv;

  private HmImagePlayMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull PinchImageView playIv) {
    this.rootView = rootView;
    this.container = container;
    this.playIv = playIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HmImagePlayMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HmImagePlayMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters; attaching with a null parent fails
    // in addView.
    View root = inflater.inflate(R.layout.hm_image_play_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HmImagePlayMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast with no null check or id lookup, since the root is given; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.play_iv;
      PinchImageView playIv = ViewBindings.findChildViewById(rootView, id);
      if (playIv == null) {
        break missingId;
      }

      return new HmImagePlayMainBinding((ConstraintLayout) rootView, container, playIv);
    }
    // Only play_iv is searched, so a failure here always reports that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
