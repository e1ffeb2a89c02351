/*
 * Gives typed access to a folder page layout's list, loading indicator and new message button,
 * found once by ID. Both inflate and a direct bind on an existing root end in bind, which refuses
 * to build a holder unless all three views are present.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

/** The views of a message folder's page: its list, loading and the new message button. */
public final class FragmentMessagesRecyclerViewLoadingBinding implements ViewBinding {
  /**
   * Returned by getRoot as the single view to place on screen; the other fields lie below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final Button newMessageButton;

  private FragmentMessagesRecyclerViewLoadingBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull FrameLayout loadingIndicator, @NonNull Button newMessageButton) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
    this.newMessageButton = newMessageButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater reads layout parameters from the parent but does not attach. Attaching happens
   * afterwards only when asked, so attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static FragmentMessagesRecyclerViewLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_messages_recycler_view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesRecyclerViewLoadingBinding bind(@NonNull View rootView) {
    // Lookups go recycler_view, loadingIndicator, new_message_button. When several are absent,
    // this order decides which ID the exception names.
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
    if (recyclerView == null) {
      throw missing(rootView, R.id.recycler_view);
    }
    FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loadingIndicator);
    if (loadingIndicator == null) {
      throw missing(rootView, R.id.loadingIndicator);
    }
    Button newMessageButton = ViewBindings.findChildViewById(rootView, R.id.new_message_button);
    if (newMessageButton == null) {
      throw missing(rootView, R.id.new_message_button);
    }
    // A root that is not a LinearLayout makes this cast throw, even though all its children were
    // found.
    return new FragmentMessagesRecyclerViewLoadingBinding((LinearLayout) rootView, recyclerView, loadingIndicator, newMessageButton);
  }

  /** The view with [id] is not in the layout. */
  private static NullPointerException missing(View rootView, int id) {
    // getResourceName turns the integer ID into its resource name, ending in e.g.
    // id/new_message_button, for a readable error.
    return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
