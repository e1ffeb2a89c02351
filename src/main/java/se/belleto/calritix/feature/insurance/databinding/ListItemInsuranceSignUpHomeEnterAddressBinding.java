/*
 * Gives typed access to the child views of a list item whose LinearLayout root takes an address:
 * street, zip code, living space and residential id inputs, a municipality picker and a help link.
 * bind looks up ten children of an inflated root one after another and stops at the first id that
 * finds nothing. It reports that id by resource name in a NullPointerException, and only when all
 * are found does it construct the binding. The constructor stores its arguments in final fields,
 * and getRoot returns the root.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.picker.OakPicker;

/**
 * Fields are final and public, so callers read children directly. Nothing here listens to or
 * changes the views.
 */
public final class ListItemInsuranceSignUpHomeEnterAddressBinding
    implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OakLink howToFindResidentialIdButton;

  @NonNull
  public final TextInputLayout livingSpaceLayout;

  @NonNull
  public final TextInputEditText livingSpaceText;

  @NonNull
  public final OakPicker municipality;

  @NonNull
  public final TextInputLayout residentialIdLayout;

  @NonNull
  public final TextInputEditText residentialIdText;

  @NonNull
  public final TextInputLayout streetAddressLayout;

  @NonNull
  public final TextInputEditText streetAddressText;

  @NonNull
  public final TextInputLayout zipCodeLayout;

  @NonNull
  public final TextInputEditText zipCodeText;

  /**
   * Takes the root plus ten children in the same order bind finds them. Several share a type, so
   * two TextInputEditText arguments can be swapped without a compile error and end up in the wrong
   * fields.
   */
  public ListItemInsuranceSignUpHomeEnterAddressBinding(@NonNull LinearLayout rootView,
      @NonNull OakLink howToFindResidentialIdButton, @NonNull TextInputLayout livingSpaceLayout,
      @NonNull TextInputEditText livingSpaceText, @NonNull OakPicker municipality,
      @NonNull TextInputLayout residentialIdLayout, @NonNull TextInputEditText residentialIdText,
      @NonNull TextInputLayout streetAddressLayout, @NonNull TextInputEditText streetAddressText,
      @NonNull TextInputLayout zipCodeLayout, @NonNull TextInputEditText zipCodeText) {
    this.rootView = rootView;
    this.howToFindResidentialIdButton = howToFindResidentialIdButton;
    this.livingSpaceLayout = livingSpaceLayout;
    this.livingSpaceText = livingSpaceText;
    this.municipality = municipality;
    this.residentialIdLayout = residentialIdLayout;
    this.residentialIdText = residentialIdText;
    this.streetAddressLayout = streetAddressLayout;
    this.streetAddressText = streetAddressText;
    this.zipCodeLayout = zipCodeLayout;
    this.zipCodeText = zipCodeText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Order matters for the error message only. With both the street address text and the zip code
   * text missing, the message names the street address text, since it is searched first.
   */
  @NonNull
  public static ListItemInsuranceSignUpHomeEnterAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets every failed check jump straight past the return to the shared throw.
    missingId: {
      id = R.id.list_item_insurance_sign_up_home_enter_address_how_to_find_residential_id_button;
      OakLink howToFindResidentialIdButton = ViewBindings.findChildViewById(rootView, id);
      if (howToFindResidentialIdButton == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_home_enter_address_living_space_layout;
      TextInputLayout livingSpaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (livingSpaceLayout == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_home_enter_address_living_space_text;
      TextInputEditText livingSpaceText = ViewBindings.findChildViewById(rootView, id);
      if (livingSpaceText == null) {
        break missingId;
      }

      // This id is spelled with a capital I, unlike the others in this method, and must match that
      // exact spelling in R.id.
      id = R.id.list_Item_insurance_sign_up_home_enter_address_municipality;
      // The picker is an OakPicker rather than a text field, so unlike its neighbours it has no
      // separate layout lookup.
      OakPicker municipality = ViewBindings.findChildViewById(rootView, id);
      if (municipality == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_home_enter_address_residential_id_layout;
      TextInputLayout residentialIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (residentialIdLayout == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_home_enter_address_residential_id_text;
      TextInputEditText residentialIdText = ViewBindings.findChildViewById(rootView, id);
      if (residentialIdText == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_home_enter_address_street_address_layout;
      TextInputLayout streetAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (streetAddressLayout == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_home_enter_address_street_address_text;
      TextInputEditText streetAddressText = ViewBindings.findChildViewById(rootView, id);
      if (streetAddressText == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_home_enter_address_zip_code_layout;
      TextInputLayout zipCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (zipCodeLayout == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_home_enter_address_zip_code_text;
      TextInputEditText zipCodeText = ViewBindings.findChildViewById(rootView, id);
      if (zipCodeText == null) {
        break missingId;
      }

      // All ten lookups have passed here. The cast to LinearLayout is the one step left that can
      // still fail, with ClassCastException.
      return new ListItemInsuranceSignUpHomeEnterAddressBinding((LinearLayout) rootView,
          howToFindResidentialIdButton, livingSpaceLayout, livingSpaceText, municipality,
          residentialIdLayout, residentialIdText, streetAddressLayout, streetAddressText,
          zipCodeLayout, zipCodeText);
    }
    // getResourceName gives the full package:type/entry name of the last id tried, which is the
    // one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get either a complete binding or this exception, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
