/*
 * Gives typed access to the new message layout's list and loading indicator, both required, plus a
 * toolbar grouped under appBar that may be absent. bind checks only the two required views. The
 * constructor looks up the toolbar itself and stores whatever it finds.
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
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

/** The views of the new message screen: the app bar's toolbar, the form's list and loading. */
public final class FragmentWriteNewMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  /** The screen's app bar: its toolbar. */
  public static final class AppBar {
    /**
     * Null when no view with the toolbar ID lies under the root. Nothing checks it, so callers
     * must test it before use.
     */
    @Nullable
    public final Toolbar toolbar;

    AppBar(@Nullable Toolbar toolbar) {
      this.toolbar = toolbar;
    }
  }

  /**
   * Never null itself, even when its toolbar is.
   */
  @NonNull
  public final AppBar appBar;

  private FragmentWriteNewMessageBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    // Looked up here rather than in bind, so a missing toolbar leaves a null field instead of
    // throwing.
    this.appBar = new AppBar(ViewBindings.findChildViewById(rootView, R.id.toolbar));
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated against the parent but added only when attachToParent is true, which
   * requires a non-null parent.
   */
  @NonNull
  public static FragmentWriteNewMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_write_new_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWriteNewMessageBinding bind(@NonNull View rootView) {
    // Only these two views are required; the first one absent throws.
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
    if (recyclerView == null) {
      throw missing(rootView, R.id.recycler_view);
    }
    FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loadingIndicator);
    if (loadingIndicator == null) {
      throw missing(rootView, R.id.loadingIndicator);
    }
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new FragmentWriteNewMessageBinding((LinearLayout) rootView, recyclerView, loadingIndicator);
  }

  /** The view with [id] is not in the layout. */
  private static NullPointerException missing(View rootView, int id) {
    // Names the absent view by its resource name, e.g. ending in id/recycler_view.
    return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
