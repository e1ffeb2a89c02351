/*
 * Gives typed access to a list page layout's recycler view and progress bar, found once by ID.
 * inflate builds the layout and passes the root to bind, which throws on the first view absent.
 */
package se.belleto.calritix.feature.messaging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.sparbankerna.calritix.R;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

/** The views of the sent messages' page: its list and loading. */
public final class FragmentRecyclerViewLoadingBinding implements ViewBinding {
  /**
   * Unlike the other message layouts' bindings, this root is a FrameLayout, and getRoot returns it
   * as that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Here the loadingIndicator ID is a ProgressBar, not a FrameLayout. A layout whose view under
   * that ID has another type fails in bind with ClassCastException.
   */
  @NonNull
  public final ProgressBar loadingIndicator;

  private FragmentRecyclerViewLoadingBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView, @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true the parent must be non-null, since the root is added to it after
   * inflation.
   */
  @NonNull
  public static FragmentRecyclerViewLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recycler_view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecyclerViewLoadingBinding bind(@NonNull View rootView) {
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
    if (recyclerView == null) {
      throw missing(rootView, R.id.recycler_view);
    }
    // Checked after the list, so a layout lacking both reports recycler_view.
    ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loadingIndicator);
    if (loadingIndicator == null) {
      throw missing(rootView, R.id.loadingIndicator);
    }
    // The root is cast to FrameLayout only once both children are found.
    return new FragmentRecyclerViewLoadingBinding((FrameLayout) rootView, recyclerView, loadingIndicator);
  }

  /** The view with [id] is not in the layout. */
  private static NullPointerException missing(View rootView, int id) {
    // The message carries the ID's resource name, e.g. ending in id/loadingIndicator.
    return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
