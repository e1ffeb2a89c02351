/*
 * Gives typed access to the message details layout's toolbar, list, loading indicator and reply
 * button, each found once by ID and kept in a final field. inflate builds the layout and hands its
 * root to bind. bind then checks each view before any holder exists.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

/** The views of a message's details: the toolbar, the message's list, loading and the reply button. */
public final class FragmentMessageDetailsBinding implements ViewBinding {
  /**
   * getRoot returns this view. It is the one to place on screen, with the other fields below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final Button replyButton;

  private FragmentMessageDetailsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RecyclerView recyclerView, @NonNull FrameLayout loadingIndicator, @NonNull Button replyButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
    this.replyButton = replyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent goes to the inflater with attach false, so the root's layout parameters are
   * resolved against it without adding it. It is added here only when attachToParent is true, and
   * that case needs a non-null parent.
   */
  @NonNull
  public static FragmentMessageDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_message_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageDetailsBinding bind(@NonNull View rootView) {
    // Views are looked up among the root's descendants in turn. The first one absent throws
    // missing's exception, so a holder never has a null field.
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
    if (toolbar == null) {
      throw missing(rootView, R.id.toolbar);
    }
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
    if (recyclerView == null) {
      throw missing(rootView, R.id.recycler_view);
    }
    FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loadingIndicator);
    if (loadingIndicator == null) {
      throw missing(rootView, R.id.loadingIndicator);
    }
    Button replyButton = ViewBindings.findChildViewById(rootView, R.id.reply_button);
    if (replyButton == null) {
      throw missing(rootView, R.id.reply_button);
    }
    // The root must itself be a LinearLayout, or this cast throws ClassCastException after every
    // lookup has passed.
    return new FragmentMessageDetailsBinding((LinearLayout) rootView, toolbar, recyclerView, loadingIndicator, replyButton);
  }

  /** The view with [id] is not in the layout. */
  private static NullPointerException missing(View rootView, int id) {
    // The text names the resource entry (e.g. one ending in id/reply_button) rather than the bare
    // integer, so a crash log shows which view is absent.
    return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
