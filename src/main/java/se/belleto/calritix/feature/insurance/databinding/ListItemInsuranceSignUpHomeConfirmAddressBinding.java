/*
 * Gives typed access to the child views of a list item whose LinearLayout root holds a link and
 * the building year, living space and non-living space inputs, each a TextInputLayout with its
 * inner edit text. bind searches an inflated root for all seven children and builds the binding
 * only if every one is present. Otherwise it throws with the resource name of the first one
 * missing. getRoot then returns that root unchanged.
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

/**
 * A binding holds final references only, so pointing at a different inflated item needs a new one
 * made through bind or the constructor.
 */
public final class ListItemInsuranceSignUpHomeConfirmAddressBinding
    implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OakLink aboutLivingSpace;

  @NonNull
  public final TextInputLayout buildingYearLayout;

  @NonNull
  public final TextInputEditText buildingYearText;

  @NonNull
  public final TextInputLayout livingSpaceLayout;

  @NonNull
  public final TextInputEditText livingSpaceText;

  @NonNull
  public final TextInputLayout nonLivingSpaceLayout;

  @NonNull
  public final TextInputEditText nonLivingSpaceText;

  /**
   * Assigns each argument to the field of the same name, with no checks of its own.
   */
  public ListItemInsuranceSignUpHomeConfirmAddressBinding(@NonNull LinearLayout rootView,
      @NonNull OakLink aboutLivingSpace, @NonNull TextInputLayout buildingYearLayout,
      @NonNull TextInputEditText buildingYearText, @NonNull TextInputLayout livingSpaceLayout,
      @NonNull TextInputEditText livingSpaceText, @NonNull TextInputLayout nonLivingSpaceLayout,
      @NonNull TextInputEditText nonLivingSpaceText) {
    this.rootView = rootView;
    this.aboutLivingSpace = aboutLivingSpace;
    this.buildingYearLayout = buildingYearLayout;
    this.buildingYearText = buildingYearText;
    this.livingSpaceLayout = livingSpaceLayout;
    this.livingSpaceText = livingSpaceText;
    this.nonLivingSpaceLayout = nonLivingSpaceLayout;
    this.nonLivingSpaceText = nonLivingSpaceText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Each layout is looked up right before its text field, and both are required. If the building
   * year layout exists but its text field does not, bind fails with the text field's id.
   */
  @NonNull
  public static ListItemInsuranceSignUpHomeConfirmAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from any check skips the return and lands on the throw below, with id still naming
    // the failed lookup.
    missingId: {
      id = R.id.list_item_insurance_sign_up_confirmation_about_living_space_etc;
      OakLink aboutLivingSpace = ViewBindings.findChildViewById(rootView, id);
      if (aboutLivingSpace == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_confirmation_building_year_layout;
      TextInputLayout buildingYearLayout = ViewBindings.findChildViewById(rootView, id);
      if (buildingYearLayout == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_confirmation_building_year_text;
      TextInputEditText buildingYearText = ViewBindings.findChildViewById(rootView, id);
      if (buildingYearText == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_confirmation_living_space_layout;
      TextInputLayout livingSpaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (livingSpaceLayout == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_confirmation_living_space_text;
      TextInputEditText livingSpaceText = ViewBindings.findChildViewById(rootView, id);
      if (livingSpaceText == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_confirmation_non_living_space_layout;
      TextInputLayout nonLivingSpaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (nonLivingSpaceLayout == null) {
        break missingId;
      }

      id = R.id.list_item_insurance_sign_up_confirmation_non_living_space_text;
      TextInputEditText nonLivingSpaceText = ViewBindings.findChildViewById(rootView, id);
      if (nonLivingSpaceText == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all seven lookups pass, so a root of another class
      // surfaces as ClassCastException, not as a missing view.
      return new ListItemInsuranceSignUpHomeConfirmAddressBinding((LinearLayout) rootView,
          aboutLivingSpace, buildingYearLayout, buildingYearText, livingSpaceLayout,
          livingSpaceText, nonLivingSpaceLayout, nonLivingSpaceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
