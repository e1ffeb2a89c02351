/*
 * Gives typed access to the child views of a list item whose LinearLayout root holds the partner
 * co-insurance, room count and partner id number inputs. The static bind method resolves every
 * required child of an already inflated root in a fixed order. It then either builds the binding
 * or throws with the name of the first absent id. After that, getRoot returns the same root, and
 * the public final fields let callers reach each child without further lookups.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.selection.OakStepper2;
import se.belleto.calritix.ui.selection.OakSwitch;

/**
 * Every field is final and set once by the constructor, so one binding belongs to one inflated
 * root for its whole life.
 */
public final class ListItemInsuranceSignUpHomeAdditionalInformationBinding
    implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OakSwitch coInsurePartner;

  @NonNull
  public final LinearLayout coInsurePartnerContainer;

  @NonNull
  public final OakStepper2 numberOfRooms;

  @NonNull
  public final TextInputLayout partnerIdNumberLayout;

  @NonNull
  public final TextInputEditText partnerIdNumberText;

  @NonNull
  public final OakLink whatIsCoInsurance;

  public ListItemInsuranceSignUpHomeAdditionalInformationBinding(
      @NonNull LinearLayout rootView, @NonNull OakSwitch coInsurePartner,
      @NonNull LinearLayout coInsurePartnerContainer, @NonNull OakStepper2 numberOfRooms,
      @NonNull TextInputLayout partnerIdNumberLayout, @NonNull TextInputEditText partnerIdNumberText,
      @NonNull OakLink whatIsCoInsurance) {
    this.rootView = rootView;
    this.coInsurePartner = coInsurePartner;
    this.coInsurePartnerContainer = coInsurePartnerContainer;
    this.numberOfRooms = numberOfRooms;
    this.partnerIdNumberLayout = partnerIdNumberLayout;
    this.partnerIdNumberText = partnerIdNumberText;
    this.whatIsCoInsurance = whatIsCoInsurance;
  }

  /**
   * Returns the LinearLayout passed in, which bind takes from its own argument.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Seven lookups run in order, and the first null ends the search, so when several views are
   * absent only the earliest is reported. Each result is assigned to a typed local, so a view of
   * another class under one of these ids fails with ClassCastException instead.
   */
  @NonNull
  public static ListItemInsuranceSignUpHomeAdditionalInformationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragment_insurance_sign_up_home_co_insure_partner;
      OakSwitch coInsurePartner = ViewBindings.findChildViewById(rootView, id);
      if (coInsurePartner == null) {
        break missingId;
      }

      id = R.id.fragment_insurance_sign_up_home_co_insure_partner_container;
      LinearLayout coInsurePartnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (coInsurePartnerContainer == null) {
        break missingId;
      }

      id = R.id.fragment_insurance_sign_up_home_number_of_rooms;
      OakStepper2 numberOfRooms = ViewBindings.findChildViewById(rootView, id);
      if (numberOfRooms == null) {
        break missingId;
      }

      id = R.id.fragment_insurance_sign_up_home_number_of_rooms_description;
      AppCompatTextView numberOfRoomsDescription = ViewBindings.findChildViewById(rootView, id);
      if (numberOfRoomsDescription == null) {
        break missingId;
      }

      id = R.id.fragment_insurance_sign_up_home_partner_id_number_layout;
      TextInputLayout partnerIdNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (partnerIdNumberLayout == null) {
        break missingId;
      }

      id = R.id.fragment_insurance_sign_up_home_partner_id_number_text;
      TextInputEditText partnerIdNumberText = ViewBindings.findChildViewById(rootView, id);
      if (partnerIdNumberText == null) {
        break missingId;
      }

      id = R.id.fragment_insurance_sign_up_home_what_is_co_insurance;
      OakLink whatIsCoInsurance = ViewBindings.findChildViewById(rootView, id);
      if (whatIsCoInsurance == null) {
        break missingId;
      }

      // Reached only when all seven views were found. A root that is not a LinearLayout then fails
      // here with ClassCastException.
      return new ListItemInsuranceSignUpHomeAdditionalInformationBinding((LinearLayout) rootView,
          coInsurePartner, coInsurePartnerContainer, numberOfRooms, partnerIdNumberLayout,
          partnerIdNumberText, whatIsCoInsurance);
    }
    // Only reached through a break, so id holds the lookup that returned null. For example, when
    // only the stepper is absent, the name reported ends in number_of_rooms.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
