/*
 * Gives typed access to the two buttons of the push-notification primer confirmation layout and to
 * its LinearLayout root. The constructor is private, so instances come only from bind. bind finds
 * the close button and then the settings button, and throws a NullPointerException naming the
 * first id it cannot find.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;

public final class FragmentPushNotificationPrimerConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OakButton buttonClose;

  @NonNull
  public final OakButton buttonSettings;

  private FragmentPushNotificationPrimerConfirmationBinding(@NonNull LinearLayout rootView, @NonNull OakButton buttonClose, @NonNull OakButton buttonSettings) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonSettings = buttonSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushNotificationPrimerConfirmationBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block early skips the return, so control reaches the throw with id set to the
    // lookup that failed.
    missingId: {
      id = R.id.buttonClose;
      OakButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }
      id = R.id.buttonSettings;
      OakButton buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }
      // The root is cast to LinearLayout; any other root view type fails with ClassCastException.
      return new FragmentPushNotificationPrimerConfirmationBinding((LinearLayout) rootView, buttonClose, buttonSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
