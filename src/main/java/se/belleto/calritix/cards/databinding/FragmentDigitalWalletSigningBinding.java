/*
 * Wraps an already inflated signing sheet; only bind is offered, so the caller supplies the root.
 * bind finds the list, the sign and cancel buttons and the loading indicator in that order inside
 * a labelled block. It returns from within the block once all four are found.
 */
package se.belleto.calritix.cards.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

/** The views of the digital wallet signing sheet (fragment_digital_wallet_signing), found once in bind. */
public final class FragmentDigitalWalletSigningBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final OakButton signButton;

  @NonNull
  public final OakButton cancelButton;

  @NonNull
  public final FrameLayout loadingIndicator;

  private FragmentDigitalWalletSigningBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull OakButton signButton, @NonNull OakButton cancelButton, @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.signButton = signButton;
    this.cancelButton = cancelButton;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDigitalWalletSigningBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the block with id still set to the view just searched. For
    // example, a missing signButton leaves id at R.id.signButton, and cancelButton and
    // loadingIndicator are never looked up.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) break missingId;
      id = R.id.signButton;
      OakButton signButton = ViewBindings.findChildViewById(rootView, id);
      if (signButton == null) break missingId;
      id = R.id.cancelButton;
      OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) break missingId;
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) break missingId;
      return new FragmentDigitalWalletSigningBinding((FrameLayout) rootView, recyclerView, signButton,
          cancelButton, loadingIndicator);
    }
    // Reached only through a break, since the block's normal end is a return; the resource name of
    // the first missing id goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
