/*
 * Binds a screen with a title, an error banner, a radio group with one named radio button, an
 * information area, a link and a continue button under a LinearLayout root. bind looks up the
 * seven children by id in order, stops at the first one missing and reports it by resource name.
 * If all are found, it passes them to the constructor in the same order. getRoot returns the root
 * that bind received.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.information.OakInformationArea;
import se.belleto.calritix.ui.selection.OakRadioButton;
import se.belleto.calritix.ui.selection.OakRadioGroup;
import se.belleto.calritix.ui.text.OakPageTitleSteps;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentBankidExtendActivateBinding implements ViewBinding {

  /**
   * This is the root given to bind and returned by getRoot.
   */
  public final LinearLayout rootView;

  public final OakPageTitleSteps activateSigningMethodText;
  public final OakBanner activateErrorBanner;
  public final OakRadioGroup activateSigningMethodRadioGroup;
  /**
   * The radio button is looked up from the whole root, not from within
   * activateSigningMethodRadioGroup, so this reference does not depend on where the button sits in
   * the layout tree.
   */
  public final OakRadioButton activateSecurityTokenRadioButton;
  public final OakInformationArea activateMethodInformationArea;
  public final OakLink activateMethodInformationAboutIdControlLink;
  public final OakButton activateContinueButton;

  public FragmentBankidExtendActivateBinding(@NonNull LinearLayout rootView, @NonNull OakPageTitleSteps activateSigningMethodText, @NonNull OakBanner activateErrorBanner, @NonNull OakRadioGroup activateSigningMethodRadioGroup, @NonNull OakRadioButton activateSecurityTokenRadioButton, @NonNull OakInformationArea activateMethodInformationArea, @NonNull OakLink activateMethodInformationAboutIdControlLink, @NonNull OakButton activateContinueButton) {
    this.rootView = rootView;
    this.activateSigningMethodText = activateSigningMethodText;
    this.activateErrorBanner = activateErrorBanner;
    this.activateSigningMethodRadioGroup = activateSigningMethodRadioGroup;
    this.activateSecurityTokenRadioButton = activateSecurityTokenRadioButton;
    this.activateMethodInformationArea = activateMethodInformationArea;
    this.activateMethodInformationAboutIdControlLink = activateMethodInformationAboutIdControlLink;
    this.activateContinueButton = activateContinueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBankidExtendActivateBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the block can name the first
    // missing view.
    int id;
    // A failed lookup breaks here; the only normal exit from this block is the return at its end.
    missingId: {
      id = R.id.activateSigningMethodText;
      OakPageTitleSteps activateSigningMethodText = ViewBindings.findChildViewById(rootView, id);
      if (activateSigningMethodText == null) {
        break missingId;
      }

      id = R.id.activateErrorBanner;
      OakBanner activateErrorBanner = ViewBindings.findChildViewById(rootView, id);
      if (activateErrorBanner == null) {
        break missingId;
      }

      id = R.id.activateSigningMethodRadioGroup;
      OakRadioGroup activateSigningMethodRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (activateSigningMethodRadioGroup == null) {
        break missingId;
      }

      // Unlike the other ids here, this resource name uses underscores, while the field keeps its
      // camel-case name, so renaming the view in the layout means changing this reference to the
      // new spelling.
      id = R.id.activate_security_token_radio_button;
      OakRadioButton activateSecurityTokenRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (activateSecurityTokenRadioButton == null) {
        break missingId;
      }

      id = R.id.activateMethodInformationArea;
      OakInformationArea activateMethodInformationArea = ViewBindings.findChildViewById(rootView, id);
      if (activateMethodInformationArea == null) {
        break missingId;
      }

      id = R.id.activateMethodInformationAboutIdControlLink;
      OakLink activateMethodInformationAboutIdControlLink = ViewBindings.findChildViewById(rootView, id);
      if (activateMethodInformationAboutIdControlLink == null) {
        break missingId;
      }

      id = R.id.activateContinueButton;
      OakButton activateContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (activateContinueButton == null) {
        break missingId;
      }

      // The cast demands a LinearLayout root; a different root type throws ClassCastException even
      // though every child was found.
      return new FragmentBankidExtendActivateBinding((LinearLayout) rootView, activateSigningMethodText, activateErrorBanner, activateSigningMethodRadioGroup, activateSecurityTokenRadioButton, activateMethodInformationArea, activateMethodInformationAboutIdControlLink, activateContinueButton);
    }
    // Example: if activateErrorBanner is missing, the first two lookups run, id ends at
    // R.id.activateErrorBanner, and the exception message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
