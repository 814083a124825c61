/*
 * Wraps play_back_video_list_layout, a ConstraintLayout with a RecyclerView, three TextViews,
 * three ImageViews and a plain View, in typed final fields. inflate creates the tree from the
 * resource and optionally attaches it. bind then looks up the eight ids in the order the fields
 * are declared. The instance is built only when all eight are found, so code holding it can use
 * any field without a null check.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class PlayBackVideoListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView downloadBtn;

  @NonNull
  public final ImageView videoListCloseBtn;

  @NonNull
  public final TextView videoListCountTv;

  @NonNull
  public final ImageView videoListDownloadIv;

  @NonNull
  public final ImageView videoListModeIv;

  /**
   * Only the reference is held; this binding sets neither an adapter nor a layout manager on it.
   */
  @NonNull
  public final RecyclerView videoListRV;

  @NonNull
  public final View videoListTitleView;

  private PlayBackVideoListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelBtn, @NonNull TextView downloadBtn,
      @NonNull ImageView videoListCloseBtn, @NonNull TextView videoListCountTv,
      @NonNull ImageView videoListDownloadIv, @NonNull ImageView videoListModeIv,
      @NonNull RecyclerView videoListRV, @NonNull View videoListTitleView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.downloadBtn = downloadBtn;
    this.videoListCloseBtn = videoListCloseBtn;
    this.videoListCountTv = videoListCountTv;
    this.videoListDownloadIv = videoListDownloadIv;
    this.videoListModeIv = videoListModeIv;
    this.videoListRV = videoListRV;
    this.videoListTitleView = videoListTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that was passed to bind, narrowed from View to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static PlayBackVideoListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayBackVideoListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; with attach false the inflater returns the inflated
    // root instead of parent, which bind needs.
    View root = inflater.inflate(R.layout.play_back_video_list_layout, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayBackVideoListLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing view's id;
    // apart from the final return, the block has no other exit.
    missingId: {
      id = R.id.cancelBtn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.downloadBtn;
      TextView downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.videoListCloseBtn;
      ImageView videoListCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoListCloseBtn == null) {
        break missingId;
      }

      id = R.id.videoListCountTv;
      TextView videoListCountTv = ViewBindings.findChildViewById(rootView, id);
      if (videoListCountTv == null) {
        break missingId;
      }

      id = R.id.videoListDownloadIv;
      ImageView videoListDownloadIv = ViewBindings.findChildViewById(rootView, id);
      if (videoListDownloadIv == null) {
        break missingId;
      }

      id = R.id.videoListModeIv;
      ImageView videoListModeIv = ViewBindings.findChildViewById(rootView, id);
      if (videoListModeIv == null) {
        break missingId;
      }

      // Example: if the first six views resolve but videoListRV does not, the exception names
      // R.id.videoListRV and videoListTitleView is never looked up.
      id = R.id.videoListRV;
      RecyclerView videoListRV = ViewBindings.findChildViewById(rootView, id);
      if (videoListRV == null) {
        break missingId;
      }

      id = R.id.videoListTitleView;
      View videoListTitleView = ViewBindings.findChildViewById(rootView, id);
      if (videoListTitleView == null) {
        break missingId;
      }

      return new PlayBackVideoListLayoutBinding((ConstraintLayout) rootView, cancelBtn, downloadBtn,
          videoListCloseBtn, videoListCountTv, videoListDownloadIv, videoListModeIv, videoListRV,
          videoListTitleView);
    }
    // getResourceName itself throws Resources.NotFoundException if id is unknown to these
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
