/*
 * Binds a LinearLayout root and its single required link by id; bind throws, naming the id, if the
 * link is absent.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import se.belleto.calritix.ui.button.OakLink;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class GetBankidIdControlInformationBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final OakLink moreInformationLink;

  public GetBankidIdControlInformationBinding(@NonNull LinearLayout rootView, @NonNull OakLink moreInformationLink) {
    this.rootView = rootView;
    this.moreInformationLink = moreInformationLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GetBankidIdControlInformationBinding bind(@NonNull View rootView) {
    // There is only one lookup, but the labeled block keeps the same shape as in the bindings with
    // several: a null result breaks out with id still set, and the code after the block builds the
    // message.
    int id;
    missingId: {
      id = R.id.moreInformationLink;
      OakLink moreInformationLink = ViewBindings.findChildViewById(rootView, id);
      if (moreInformationLink == null) {
        break missingId;
      }

      return new GetBankidIdControlInformationBinding((LinearLayout) rootView, moreInformationLink);
    }
    // getResourceName turns the numeric id into the readable package:type/name form used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
