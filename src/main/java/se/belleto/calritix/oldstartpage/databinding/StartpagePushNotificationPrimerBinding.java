/*
 * Gives typed access to the push-notification primer layout: header and body texts and the
 * continue and not-now buttons under a LinearLayout root. bind is the only way to build it, since
 * the constructor is private. It checks the four children in the order body, continue, not now,
 * header. Instead of returning a half-filled binding, it throws a NullPointerException with the
 * missing view's resource name.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;

public final class StartpagePushNotificationPrimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final OakButton buttonContinue;

  @NonNull
  public final OakButton buttonNotNow;

  @NonNull
  public final TextView headerText;

  private StartpagePushNotificationPrimerBinding(@NonNull LinearLayout rootView, @NonNull TextView bodyText, @NonNull OakButton buttonContinue, @NonNull OakButton buttonNotNow, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.buttonContinue = buttonContinue;
    this.buttonNotNow = buttonNotNow;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartpagePushNotificationPrimerBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block is the only way past the return, so reaching the throw always
    // means the view for the current id was not found.
    missingId: {
      id = R.id.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }
      id = R.id.buttonContinue;
      OakButton buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }
      id = R.id.buttonNotNow;
      OakButton buttonNotNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotNow == null) {
        break missingId;
      }
      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }
      // The root is cast to LinearLayout only after all four lookups succeed; a root of another
      // type fails here with ClassCastException.
      return new StartpagePushNotificationPrimerBinding((LinearLayout) rootView, bodyText, buttonContinue, buttonNotNow, headerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
