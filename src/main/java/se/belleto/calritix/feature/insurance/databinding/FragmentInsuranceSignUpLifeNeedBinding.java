/*
 * Holds typed references to the need step's 25 child views plus its LinearLayout root. These are
 * six switches and six error message views numbered 1 to 6, two headers, an instruction text, an
 * information area, copy text, three links, a step title, a toolbar, a scroll view, and cancel and
 * continue buttons. Callers get an instance from inflate, which builds the layout and binds it, or
 * from bind on an existing root. bind tries each id in a fixed order and throws on the first one
 * with no view, so a returned binding never holds a null field.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.information.OakInformationArea;
import se.belleto.calritix.ui.selection.OakSwitch;
import se.belleto.calritix.ui.text.OakCopyText;
import se.belleto.calritix.ui.text.OakErrorMessage;
import se.belleto.calritix.ui.text.OakPageTitleSteps;

/** Binding of {@code fragment_insurance_sign_up_life_need}: the life insurance sign-up's need step. */
public final class FragmentInsuranceSignUpLifeNeedBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it with the LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final OakButton cancelButton;
  @NonNull
  public final OakLink compensationLink;
  @NonNull
  public final OakButton continueButton;
  @NonNull
  public final OakLink helpLink;
  @NonNull
  public final TextView importanceHeader;
  /**
   * Typed as OakInformationArea, so the view under this id in the layout must be of that class or
   * a subclass, or the lookup throws ClassCastException.
   */
  @NonNull
  public final OakInformationArea informationMessage;
  /**
   * infoText is an OakCopyText while instructionInfoText below is a plain TextView; each lookup is
   * checked against its own declared type.
   */
  @NonNull
  public final OakCopyText infoText;
  @NonNull
  public final TextView instructionsHeader;
  @NonNull
  public final TextView instructionInfoText;
  @NonNull
  public final OakPageTitleSteps pageTitleSteps;
  @NonNull
  public final OakLink readMoreLink;
  @NonNull
  public final ScrollView scrollView;
  /**
   * The binding stores switchN and switchErrorMessageN side by side but links them in no way; any
   * pairing by number is done by the code that uses them.
   */
  @NonNull
  public final OakSwitch switch1;
  @NonNull
  public final OakSwitch switch2;
  @NonNull
  public final OakSwitch switch3;
  @NonNull
  public final OakSwitch switch4;
  @NonNull
  public final OakSwitch switch5;
  @NonNull
  public final OakSwitch switch6;
  /**
   * Six error views, all required by bind even if only some are shown at a time.
   */
  @NonNull
  public final OakErrorMessage switchErrorMessage1;
  @NonNull
  public final OakErrorMessage switchErrorMessage2;
  @NonNull
  public final OakErrorMessage switchErrorMessage3;
  @NonNull
  public final OakErrorMessage switchErrorMessage4;
  @NonNull
  public final OakErrorMessage switchErrorMessage5;
  @NonNull
  public final OakErrorMessage switchErrorMessage6;
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller and passes the views in field order.
   */
  private FragmentInsuranceSignUpLifeNeedBinding(@NonNull LinearLayout rootView,
      @NonNull OakButton cancelButton,
      @NonNull OakLink compensationLink,
      @NonNull OakButton continueButton,
      @NonNull OakLink helpLink,
      @NonNull TextView importanceHeader,
      @NonNull OakInformationArea informationMessage,
      @NonNull OakCopyText infoText,
      @NonNull TextView instructionsHeader,
      @NonNull TextView instructionInfoText,
      @NonNull OakPageTitleSteps pageTitleSteps,
      @NonNull OakLink readMoreLink,
      @NonNull ScrollView scrollView,
      @NonNull OakSwitch switch1,
      @NonNull OakSwitch switch2,
      @NonNull OakSwitch switch3,
      @NonNull OakSwitch switch4,
      @NonNull OakSwitch switch5,
      @NonNull OakSwitch switch6,
      @NonNull OakErrorMessage switchErrorMessage1,
      @NonNull OakErrorMessage switchErrorMessage2,
      @NonNull OakErrorMessage switchErrorMessage3,
      @NonNull OakErrorMessage switchErrorMessage4,
      @NonNull OakErrorMessage switchErrorMessage5,
      @NonNull OakErrorMessage switchErrorMessage6,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.compensationLink = compensationLink;
    this.continueButton = continueButton;
    this.helpLink = helpLink;
    this.importanceHeader = importanceHeader;
    this.informationMessage = informationMessage;
    this.infoText = infoText;
    this.instructionsHeader = instructionsHeader;
    this.instructionInfoText = instructionInfoText;
    this.pageTitleSteps = pageTitleSteps;
    this.readMoreLink = readMoreLink;
    this.scrollView = scrollView;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.switch4 = switch4;
    this.switch5 = switch5;
    this.switch6 = switch6;
    this.switchErrorMessage1 = switchErrorMessage1;
    this.switchErrorMessage2 = switchErrorMessage2;
    this.switchErrorMessage3 = switchErrorMessage3;
    this.switchErrorMessage4 = switchErrorMessage4;
    this.switchErrorMessage5 = switchErrorMessage5;
    this.switchErrorMessage6 = switchErrorMessage6;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, then calls addView itself when attachToParent is true, so bind
   * always receives the inflated root. parent may be null only when attachToParent is false;
   * otherwise addView throws NullPointerException.
   */
  @NonNull
  public static FragmentInsuranceSignUpLifeNeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_insurance_sign_up_life_need, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs 25 child lookups under rootView, then casts the root. Any null result leaves through
   * the error path below, so a partial binding is never built.
   */
  @NonNull
  public static FragmentInsuranceSignUpLifeNeedBinding bind(@NonNull View rootView) {
    // The id of the current lookup; after a break it names the missing view.
    int id;
    // A break skips the return and falls through to the throw. The order is fixed, so with
    // compensationLink and switch2 both missing, compensationLink is the one reported.
    missingId: {
      id = R.id.cancelButton;
      OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.compensationLink;
      OakLink compensationLink = ViewBindings.findChildViewById(rootView, id);
      if (compensationLink == null) {
        break missingId;
      }

      id = R.id.continueButton;
      OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.helpLink;
      OakLink helpLink = ViewBindings.findChildViewById(rootView, id);
      if (helpLink == null) {
        break missingId;
      }

      id = R.id.importanceHeader;
      TextView importanceHeader = ViewBindings.findChildViewById(rootView, id);
      if (importanceHeader == null) {
        break missingId;
      }

      id = R.id.informationMessage;
      OakInformationArea informationMessage = ViewBindings.findChildViewById(rootView, id);
      if (informationMessage == null) {
        break missingId;
      }

      id = R.id.infoText;
      OakCopyText infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.instructionsHeader;
      TextView instructionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (instructionsHeader == null) {
        break missingId;
      }

      id = R.id.instructionInfoText;
      TextView instructionInfoText = ViewBindings.findChildViewById(rootView, id);
      if (instructionInfoText == null) {
        break missingId;
      }

      id = R.id.pageTitleSteps;
      OakPageTitleSteps pageTitleSteps = ViewBindings.findChildViewById(rootView, id);
      if (pageTitleSteps == null) {
        break missingId;
      }

      id = R.id.readMoreLink;
      OakLink readMoreLink = ViewBindings.findChildViewById(rootView, id);
      if (readMoreLink == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // All six switches are checked before any error message. If switch3 and switchErrorMessage3
      // are both absent, the error names switch3.
      id = R.id.switch1;
      OakSwitch switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = R.id.switch2;
      OakSwitch switch2 = ViewBindings.findChildViewById(rootView, id);
      if (switch2 == null) {
        break missingId;
      }

      id = R.id.switch3;
      OakSwitch switch3 = ViewBindings.findChildViewById(rootView, id);
      if (switch3 == null) {
        break missingId;
      }

      id = R.id.switch4;
      OakSwitch switch4 = ViewBindings.findChildViewById(rootView, id);
      if (switch4 == null) {
        break missingId;
      }

      id = R.id.switch5;
      OakSwitch switch5 = ViewBindings.findChildViewById(rootView, id);
      if (switch5 == null) {
        break missingId;
      }

      id = R.id.switch6;
      OakSwitch switch6 = ViewBindings.findChildViewById(rootView, id);
      if (switch6 == null) {
        break missingId;
      }

      // The error views are checked in number order, 1 through 6, after the switches and before
      // the toolbar.
      id = R.id.switchErrorMessage1;
      OakErrorMessage switchErrorMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (switchErrorMessage1 == null) {
        break missingId;
      }

      id = R.id.switchErrorMessage2;
      OakErrorMessage switchErrorMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (switchErrorMessage2 == null) {
        break missingId;
      }

      id = R.id.switchErrorMessage3;
      OakErrorMessage switchErrorMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (switchErrorMessage3 == null) {
        break missingId;
      }

      id = R.id.switchErrorMessage4;
      OakErrorMessage switchErrorMessage4 = ViewBindings.findChildViewById(rootView, id);
      if (switchErrorMessage4 == null) {
        break missingId;
      }

      id = R.id.switchErrorMessage5;
      OakErrorMessage switchErrorMessage5 = ViewBindings.findChildViewById(rootView, id);
      if (switchErrorMessage5 == null) {
        break missingId;
      }

      id = R.id.switchErrorMessage6;
      OakErrorMessage switchErrorMessage6 = ViewBindings.findChildViewById(rootView, id);
      if (switchErrorMessage6 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, after every lookup has found its view; a root of another
      // type throws ClassCastException here.
      return new FragmentInsuranceSignUpLifeNeedBinding((LinearLayout) rootView, cancelButton, compensationLink, continueButton, helpLink, importanceHeader, informationMessage, infoText, instructionsHeader, instructionInfoText, pageTitleSteps, readMoreLink, scrollView, switch1, switch2, switch3, switch4, switch5, switch6, switchErrorMessage1, switchErrorMessage2, switchErrorMessage3, switchErrorMessage4, switchErrorMessage5, switchErrorMessage6, toolbar);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
