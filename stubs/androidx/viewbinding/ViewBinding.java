// Stand-in for androidx.viewbinding's ViewBinding (the view-binding runtime is not served by the registries here).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A generated binding: typed handles to the views of one layout. */
public interface ViewBinding {
  /** The root view of the bound layout. */
  @NonNull
  View getRoot();
}
