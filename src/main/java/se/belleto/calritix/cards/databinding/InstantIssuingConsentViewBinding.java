/*
 * Binds an already inflated consent view to its list and loading indicator under a FrameLayout
 * root. There is no inflate here, so the caller supplies the root.
 */
package se.belleto.calritix.cards.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The views of the instant issuing consent (instant_issuing_consent_view), found once in bind. */
public final class InstantIssuingConsentViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  private InstantIssuingConsentViewBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstantIssuingConsentViewBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out with id naming it. For example, an absent loadingIndicator leaves
    // id at R.id.loadingIndicator after the list was found; only finding both reaches the return.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) break missingId;
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) break missingId;
      return new InstantIssuingConsentViewBinding((FrameLayout) rootView, recyclerView, loadingIndicator);
    }
    // Runs only after a break; the resource name of the id that was not found goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
