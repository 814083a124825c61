/*
 * Gives typed references to the views of the single_gl_surface layout, so callers need no repeated
 * lookups. Either inflate overload builds the tree from R.layout.single_gl_surface and hands it to
 * bind. bind resolves twelve child views by resource ID, casts the root to ConstraintLayout and
 * passes everything to the private constructor. Callers may also call bind directly on a tree they
 * inflated themselves. All fields are final and set once, so a binding keeps pointing at the views
 * that existed when it was bound.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.ui.gl.CusGLSurfaceView;

public final class SingleGlSurfaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final View leftLine;

  @NonNull
  public final View rightLine;

  /**
   * Resolved with CusGLSurfaceView as the lookup's target type, so the generic result is assigned
   * without an explicit cast. A view of another class under this ID fails with ClassCastException
   * inside bind, not later at use.
   */
  @NonNull
  public final CusGLSurfaceView surfaceView;

  @NonNull
  public final View threeDBottomLine;

  @NonNull
  public final ImageView threeDCenterIv;

  @NonNull
  public final View threeDLeftLine;

  @NonNull
  public final View threeDRightLine;

  /**
   * Typed as RelativeLayout because bind looks it up with that target type. The five threeD IDs in
   * this class are the same IDs that ThreeDPositionViewBinding resolves under its own
   * RelativeLayout root.
   */
  @NonNull
  public final RelativeLayout threeDRoot;

  @NonNull
  public final View threeDTopLine;

  @NonNull
  public final View topLine;

  @NonNull
  public final View trackBlock;

  private SingleGlSurfaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomLine, @NonNull View leftLine, @NonNull View rightLine,
      @NonNull CusGLSurfaceView surfaceView, @NonNull View threeDBottomLine,
      @NonNull ImageView threeDCenterIv, @NonNull View threeDLeftLine,
      @NonNull View threeDRightLine, @NonNull RelativeLayout threeDRoot,
      @NonNull View threeDTopLine, @NonNull View topLine, @NonNull View trackBlock) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.leftLine = leftLine;
    this.rightLine = rightLine;
    this.surfaceView = surfaceView;
    this.threeDBottomLine = threeDBottomLine;
    this.threeDCenterIv = threeDCenterIv;
    this.threeDLeftLine = threeDLeftLine;
    this.threeDRightLine = threeDRightLine;
    this.threeDRoot = threeDRoot;
    this.threeDTopLine = threeDTopLine;
    this.topLine = topLine;
    this.trackBlock = trackBlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the layout's root get no LayoutParams
   * until the caller adds the view to a container.
   */
  @NonNull
  public static SingleGlSurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so it can build LayoutParams of the parent's type, and
   * attach is always passed as false. Attaching is done afterwards by addView, so attachToParent
   * true needs a non-null parent; a null one throws NullPointerException at addView.
   */
  @NonNull
  public static SingleGlSurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.single_gl_surface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleGlSurfaceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is overwritten just before each search, so when a lookup returns null the break leaves id
    // naming exactly that view. The lookups run in a fixed order and stop at the first miss: if
    // both leftLine and topLine were absent, only leftLine would be reported.
    missingId: {
      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.leftLine;
      View leftLine = ViewBindings.findChildViewById(rootView, id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.rightLine;
      View rightLine = ViewBindings.findChildViewById(rootView, id);
      if (rightLine == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      CusGLSurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.threeDBottomLine;
      View threeDBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (threeDBottomLine == null) {
        break missingId;
      }

      id = R.id.threeDCenterIv;
      ImageView threeDCenterIv = ViewBindings.findChildViewById(rootView, id);
      if (threeDCenterIv == null) {
        break missingId;
      }

      id = R.id.threeDLeftLine;
      View threeDLeftLine = ViewBindings.findChildViewById(rootView, id);
      if (threeDLeftLine == null) {
        break missingId;
      }

      id = R.id.threeDRightLine;
      View threeDRightLine = ViewBindings.findChildViewById(rootView, id);
      if (threeDRightLine == null) {
        break missingId;
      }

      id = R.id.threeDRoot;
      RelativeLayout threeDRoot = ViewBindings.findChildViewById(rootView, id);
      if (threeDRoot == null) {
        break missingId;
      }

      id = R.id.threeDTopLine;
      View threeDTopLine = ViewBindings.findChildViewById(rootView, id);
      if (threeDTopLine == null) {
        break missingId;
      }

      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      id = R.id.trackBlock;
      View trackBlock = ViewBindings.findChildViewById(rootView, id);
      if (trackBlock == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast still throws ClassCastException
      // if rootView is not a ConstraintLayout, even when every child was found.
      return new SingleGlSurfaceBinding((ConstraintLayout) rootView, bottomLine, leftLine,
          rightLine, surfaceView, threeDBottomLine, threeDCenterIv, threeDLeftLine,
          threeDRightLine, threeDRoot, threeDTopLine, topLine, trackBlock);
    }
    // getResourceName gives a name of the form package:id/entry, for example one ending in
    // id/trackBlock when that was the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
