/*
 * Gives the revoke sheet's four views and its root as public final fields, looked up from an
 * inflated root view. The static bind looks up the checkbox, its error text, the revoke button and
 * the cancel button in that order, and passes them with the root to the constructor. The first
 * lookup that finds no view stops bind, which then throws a NullPointerException naming that
 * view's resource. The root is cast to LinearLayout, so a root of another type fails there with a
 * ClassCastException.
 */
package se.belleto.calritix.powerofattorney.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binds the revoke sheet's checkbox, its error text and its two buttons; each is required. */
public final class FragmentPowerOfAttorneyBottomSheetBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final CheckBox powerOfAttorneyCheckBox;
  public final TextView powerOfAttorneyCheckBoxError;
  public final Button powerOfAttorneyRevokeButton;
  public final Button powerOfAttorneyRevokeCancelButton;

  public FragmentPowerOfAttorneyBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull CheckBox powerOfAttorneyCheckBox, @NonNull TextView powerOfAttorneyCheckBoxError, @NonNull Button powerOfAttorneyRevokeButton, @NonNull Button powerOfAttorneyRevokeCancelButton) {
    this.rootView = rootView;
    this.powerOfAttorneyCheckBox = powerOfAttorneyCheckBox;
    this.powerOfAttorneyCheckBoxError = powerOfAttorneyCheckBoxError;
    this.powerOfAttorneyRevokeButton = powerOfAttorneyRevokeButton;
    this.powerOfAttorneyRevokeCancelButton = powerOfAttorneyRevokeCancelButton;
  }

  /**
   * Returns the same LinearLayout that bind was given, as ViewBinding requires.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPowerOfAttorneyBottomSheetBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so that after a break it names the view that was not
    // found.
    int id;
    // Every failed lookup breaks out of this labeled block, and the success path returns from
    // inside it, so the code after the block runs only on a missing view.
    missingId: {
      id = R.id.powerOfAttorneyCheckBox;
      CheckBox powerOfAttorneyCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (powerOfAttorneyCheckBox == null) {
        break missingId;
      }

      id = R.id.powerOfAttorneyCheckBoxError;
      TextView powerOfAttorneyCheckBoxError = ViewBindings.findChildViewById(rootView, id);
      if (powerOfAttorneyCheckBoxError == null) {
        break missingId;
      }

      id = R.id.powerOfAttorneyRevokeButton;
      Button powerOfAttorneyRevokeButton = ViewBindings.findChildViewById(rootView, id);
      if (powerOfAttorneyRevokeButton == null) {
        break missingId;
      }

      id = R.id.powerOfAttorneyRevokeCancelButton;
      Button powerOfAttorneyRevokeCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (powerOfAttorneyRevokeCancelButton == null) {
        break missingId;
      }

      return new FragmentPowerOfAttorneyBottomSheetBinding((LinearLayout) rootView, powerOfAttorneyCheckBox, powerOfAttorneyCheckBoxError, powerOfAttorneyRevokeButton, powerOfAttorneyRevokeCancelButton);
    }
    // getResourceName turns the id into its package, type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
