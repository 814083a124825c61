/*
 * Binds fragment_month, a RelativeLayout root holding one RecyclerView. Either inflate overload
 * creates the view tree and passes it to bind, which finds the list by id. If the list is missing,
 * bind throws an exception naming its id.
 */
package com.evlevio.smarthome.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlevio.smarthome.viewer.R;

public final class FragmentMonthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field has the same name as its type; where a simple name could mean either, Java resolves
   * it to the variable, so qualify the type if it is needed inside this class.
   */
  @NonNull
  public final RecyclerView RecyclerView;

  private FragmentMonthBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView RecyclerView) {
    this.rootView = rootView;
    this.RecyclerView = RecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because attachment is done by addView after
    // inflation.
    View root = inflater.inflate(R.layout.fragment_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMonthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.RecyclerView;
      RecyclerView RecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (RecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new FragmentMonthBinding((RelativeLayout) rootView, RecyclerView);
    }
    // Reached only when the single lookup fails, so id here is always R.id.RecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
