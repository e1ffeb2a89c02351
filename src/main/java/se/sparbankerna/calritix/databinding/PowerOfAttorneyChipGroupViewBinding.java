/*
 * Binds a chip group root and its two chips, active and inactive, by id. Unlike the other bindings
 * here, the root is an OakChipGroup, and getRoot returns it as that type so callers can reach the
 * group without a cast.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.chip.OakChip;
import se.belleto.calritix.ui.chip.OakChipGroup;

import se.sparbankerna.calritix.R;

/** Binds the power of attorney overview's two chips (active, inactive); each is required. */
public final class PowerOfAttorneyChipGroupViewBinding implements ViewBinding {

  public final OakChipGroup rootView;

  public final OakChip powerOfAttorneyActiveChip;
  public final OakChip powerOfAttorneyInactiveChip;

  public PowerOfAttorneyChipGroupViewBinding(@NonNull OakChipGroup rootView, @NonNull OakChip powerOfAttorneyActiveChip, @NonNull OakChip powerOfAttorneyInactiveChip) {
    this.rootView = rootView;
    this.powerOfAttorneyActiveChip = powerOfAttorneyActiveChip;
    this.powerOfAttorneyInactiveChip = powerOfAttorneyInactiveChip;
  }

  @Override
  @NonNull
  public OakChipGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static PowerOfAttorneyChipGroupViewBinding bind(@NonNull View rootView) {
    // The active chip is looked up first, so when both chips are absent the message names the
    // active one.
    int id;
    missingId: {
      id = R.id.powerOfAttorneyActiveChip;
      OakChip powerOfAttorneyActiveChip = ViewBindings.findChildViewById(rootView, id);
      if (powerOfAttorneyActiveChip == null) {
        break missingId;
      }

      id = R.id.powerOfAttorneyInactiveChip;
      OakChip powerOfAttorneyInactiveChip = ViewBindings.findChildViewById(rootView, id);
      if (powerOfAttorneyInactiveChip == null) {
        break missingId;
      }

      // The root view is cast to OakChipGroup, so a root of another type fails here with a
      // ClassCastException.
      return new PowerOfAttorneyChipGroupViewBinding((OakChipGroup) rootView, powerOfAttorneyActiveChip, powerOfAttorneyInactiveChip);
    }
    // The resource name gives the id as package:type/name text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
