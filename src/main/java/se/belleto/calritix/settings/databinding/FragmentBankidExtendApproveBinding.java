/*
 * Binds a screen that holds a title and two buttons under a LinearLayout root. bind finds the
 * three children in the order title, first button, second button and throws, naming the id, at the
 * first one missing. On success, the root is cast and passed with the children to the constructor.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.text.OakPageTitleSteps;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentBankidExtendApproveBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final OakPageTitleSteps approvePageTitle;
  public final OakButton approveWithBankidButton;
  public final OakButton approveWithSecurityTokenButton;

  /**
   * Stores the references as given; nothing here checks them, so bind is where their presence is
   * ensured.
   */
  public FragmentBankidExtendApproveBinding(@NonNull LinearLayout rootView, @NonNull OakPageTitleSteps approvePageTitle, @NonNull OakButton approveWithBankidButton, @NonNull OakButton approveWithSecurityTokenButton) {
    this.rootView = rootView;
    this.approvePageTitle = approvePageTitle;
    this.approveWithBankidButton = approveWithBankidButton;
    this.approveWithSecurityTokenButton = approveWithSecurityTokenButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBankidExtendApproveBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.approvePageTitle;
      OakPageTitleSteps approvePageTitle = ViewBindings.findChildViewById(rootView, id);
      if (approvePageTitle == null) {
        break missingId;
      }

      id = R.id.approveWithBankidButton;
      OakButton approveWithBankidButton = ViewBindings.findChildViewById(rootView, id);
      if (approveWithBankidButton == null) {
        break missingId;
      }

      id = R.id.approveWithSecurityTokenButton;
      OakButton approveWithSecurityTokenButton = ViewBindings.findChildViewById(rootView, id);
      if (approveWithSecurityTokenButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentBankidExtendApproveBinding((LinearLayout) rootView, approvePageTitle, approveWithBankidButton, approveWithSecurityTokenButton);
    }
    // Example: with approveWithSecurityTokenButton absent, the first two lookups pass and the
    // message names R.id.approveWithSecurityTokenButton by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
