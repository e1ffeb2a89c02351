/*
 * Binds a LinearLayout root and the one text view inside it; bind finds the text view by id and
 * throws, naming that id, when it is absent.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.TextView;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class GetBankidOtherDeviceInformationBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final TextView otherDeviceInformationText;

  public GetBankidOtherDeviceInformationBinding(@NonNull LinearLayout rootView, @NonNull TextView otherDeviceInformationText) {
    this.rootView = rootView;
    this.otherDeviceInformationText = otherDeviceInformationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GetBankidOtherDeviceInformationBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the message after the block names it if the
    // search comes back null.
    int id;
    missingId: {
      id = R.id.otherDeviceInformationText;
      TextView otherDeviceInformationText = ViewBindings.findChildViewById(rootView, id);
      if (otherDeviceInformationText == null) {
        break missingId;
      }

      // Reached only when the text view was found; the root is cast rather than searched, so it
      // must itself be a LinearLayout.
      return new GetBankidOtherDeviceInformationBinding((LinearLayout) rootView, otherDeviceInformationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
