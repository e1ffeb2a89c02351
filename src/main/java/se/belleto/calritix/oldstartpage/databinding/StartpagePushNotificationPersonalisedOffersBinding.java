/*
 * Gives typed access to the personalised-offers push card: approve and decline buttons and a
 * loading indicator, all inside a FrameLayout root. Instances come only from bind, since the
 * constructor is private. bind looks the three views up in the order approve, decline, loading and
 * stops at the first that is missing.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;

public final class StartpagePushNotificationPersonalisedOffersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OakButton buttonApprove;

  @NonNull
  public final OakButton buttonDecline;

  @NonNull
  public final FrameLayout loadingIndicator;

  private StartpagePushNotificationPersonalisedOffersBinding(@NonNull FrameLayout rootView, @NonNull OakButton buttonApprove, @NonNull OakButton buttonDecline, @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.buttonApprove = buttonApprove;
    this.buttonDecline = buttonDecline;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartpagePushNotificationPersonalisedOffersBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id left at that view's id, so the exception names
    // exactly the missing view. With both buttons present but no loading indicator, the message
    // names R.id.loadingIndicator.
    missingId: {
      id = R.id.buttonApprove;
      OakButton buttonApprove = ViewBindings.findChildViewById(rootView, id);
      if (buttonApprove == null) {
        break missingId;
      }
      id = R.id.buttonDecline;
      OakButton buttonDecline = ViewBindings.findChildViewById(rootView, id);
      if (buttonDecline == null) {
        break missingId;
      }
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }
      return new StartpagePushNotificationPersonalisedOffersBinding((FrameLayout) rootView, buttonApprove, buttonDecline, loadingIndicator);
    }
    // getResourceName turns the numeric id back into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
