/*
 * Keeps direct references to the views of the home sign-up's building step, rooted in a
 * ScrollView. There is no inflate here, so callers inflate the layout themselves and pass its root
 * to bind. bind finds five required children by id and throws a NullPointerException naming the
 * first one that is absent. Both rootView and scrollView point at that same root.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.selection.OakSwitch;

/** The views of the home sign-up's building step, bound to its scroll view. */
public final class FragmentInsuranceSignUpAddBuildingBinding implements ViewBinding {
  /**
   * Unlike the other bindings, the root field is public, so callers can reach it directly as well
   * as through getRoot.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Set from the same constructor argument as rootView, so both fields always refer to one
   * ScrollView.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView fragmentInsuranceSignUpAddBuildingInfoText;

  @NonNull
  public final TextInputLayout fragmentInsuranceSignUpAddBuildingSqmLayout;

  @NonNull
  public final TextInputEditText fragmentInsuranceSignUpAddBuildingSqmText;

  @NonNull
  public final OakSwitch fragmentInsuranceSignUpAddBuildingWinterized;

  @NonNull
  public final OakButton fragmentInsuranceSignUpAddBuildingAddButton;

  private FragmentInsuranceSignUpAddBuildingBinding(@NonNull ScrollView rootView, @NonNull TextView infoText,
      @NonNull TextInputLayout sqmLayout, @NonNull TextInputEditText sqmText, @NonNull OakSwitch winterized,
      @NonNull OakButton addButton) {
    this.rootView = rootView;
    this.scrollView = rootView;
    this.fragmentInsuranceSignUpAddBuildingInfoText = infoText;
    this.fragmentInsuranceSignUpAddBuildingSqmLayout = sqmLayout;
    this.fragmentInsuranceSignUpAddBuildingSqmText = sqmText;
    this.fragmentInsuranceSignUpAddBuildingWinterized = winterized;
    this.fragmentInsuranceSignUpAddBuildingAddButton = addButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Lookups run in declaration order. Before each one, id is set so that a break leaves the block
   * with the id that was missing.
   */
  @NonNull
  public static FragmentInsuranceSignUpAddBuildingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_insurance_sign_up_add_building_info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.fragment_insurance_sign_up_add_building_sqm_layout;
      TextInputLayout sqmLayout = ViewBindings.findChildViewById(rootView, id);
      if (sqmLayout == null) {
        break missingId;
      }

      id = R.id.fragment_insurance_sign_up_add_building_sqm_text;
      TextInputEditText sqmText = ViewBindings.findChildViewById(rootView, id);
      if (sqmText == null) {
        break missingId;
      }

      id = R.id.fragment_insurance_sign_up_add_building_winterized;
      OakSwitch winterized = ViewBindings.findChildViewById(rootView, id);
      if (winterized == null) {
        break missingId;
      }

      id = R.id.fragment_insurance_sign_up_add_building_add_button;
      OakButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      // The ScrollView cast comes after every lookup has passed. A root of another type with all
      // five ids present fails with ClassCastException.
      return new FragmentInsuranceSignUpAddBuildingBinding((ScrollView) rootView, infoText, sqmLayout, sqmText,
          winterized, addButton);
    }
    // This line is reached only through a break. The numeric id is turned into its
    // package:type/name text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
