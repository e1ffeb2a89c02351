/*
 * Holds typed references to the amount step's 24 child views plus its LinearLayout root. These
 * include a set of views named for the current insurance (a header, an amount text, a price text
 * and two row layouts). They also include an amount choice made of a radio group, five radio
 * buttons, and a text input layout with its edit text, along with an error message, two links, a
 * step title, a list, a toolbar, a scroll view and the cancel and continue buttons. inflate builds
 * the layout and hands it to bind, which looks up each id in a fixed order. bind either returns a
 * fully filled binding or throws for the first id it cannot find. No view is optional, so a layout
 * lacking any of them cannot be bound.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.selection.OakRadioButton;
import se.belleto.calritix.ui.selection.OakRadioGroup;
import se.belleto.calritix.ui.text.OakErrorMessage;
import se.belleto.calritix.ui.text.OakPageTitleSteps;
import se.sparbankerna.calritix.R;

/** Binding of {@code fragment_insurance_sign_up_life_income}: the life insurance sign-up's amount step. */
public final class FragmentInsuranceSignUpLifeIncomeBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, whose return type is LinearLayout rather than
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final OakButton cancelButton;
  @NonNull
  public final TextView chooseAmountHeader;
  @NonNull
  public final OakButton continueButton;
  /**
   * Typed LinearLayout because the lookup assigns to that type; if the layout puts this id on
   * another view class, bind fails with ClassCastException at that lookup.
   */
  @NonNull
  public final LinearLayout currentInsuranceAmountLayout;
  @NonNull
  public final LinearLayout currentInsuranceCostLayout;
  @NonNull
  public final TextView currentInsuranceHeader;
  @NonNull
  public final TextView currentInsuredAmount;
  @NonNull
  public final TextView currentPrice;
  @NonNull
  public final OakLink helpLink;
  @NonNull
  public final OakErrorMessage inputErrorMessage;
  @NonNull
  public final TextView newAmountIntervalText;
  /**
   * The group and the five radio buttons are each found by their own id; the binding does not
   * check that the buttons sit inside the group.
   */
  @NonNull
  public final OakRadioGroup optionsOakRadioGroup;
  @NonNull
  public final OakPageTitleSteps pageTitleSteps;
  /**
   * bind requires all five numbered buttons. A layout with only three fails at the first missing
   * number, radioButton4, and the error names that id.
   */
  @NonNull
  public final OakRadioButton radioButton1;
  @NonNull
  public final OakRadioButton radioButton2;
  @NonNull
  public final OakRadioButton radioButton3;
  @NonNull
  public final OakRadioButton radioButton4;
  @NonNull
  public final OakRadioButton radioButton5;
  @NonNull
  public final OakLink readMoreLink;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final ScrollView scrollView;
  /**
   * The outer text input layout and the edit text below are separate fields, each looked up by its
   * own id, so both views must carry ids in the layout.
   */
  @NonNull
  public final TextInputLayout textInputAmount;
  @NonNull
  public final TextInputEditText textInputAmountText;
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; reached only from bind, with the arguments in the same order as the fields.
   */
  private FragmentInsuranceSignUpLifeIncomeBinding(@NonNull LinearLayout rootView,
      @NonNull OakButton cancelButton,
      @NonNull TextView chooseAmountHeader,
      @NonNull OakButton continueButton,
      @NonNull LinearLayout currentInsuranceAmountLayout,
      @NonNull LinearLayout currentInsuranceCostLayout,
      @NonNull TextView currentInsuranceHeader,
      @NonNull TextView currentInsuredAmount,
      @NonNull TextView currentPrice,
      @NonNull OakLink helpLink,
      @NonNull OakErrorMessage inputErrorMessage,
      @NonNull TextView newAmountIntervalText,
      @NonNull OakRadioGroup optionsOakRadioGroup,
      @NonNull OakPageTitleSteps pageTitleSteps,
      @NonNull OakRadioButton radioButton1,
      @NonNull OakRadioButton radioButton2,
      @NonNull OakRadioButton radioButton3,
      @NonNull OakRadioButton radioButton4,
      @NonNull OakRadioButton radioButton5,
      @NonNull OakLink readMoreLink,
      @NonNull RecyclerView recyclerView,
      @NonNull ScrollView scrollView,
      @NonNull TextInputLayout textInputAmount,
      @NonNull TextInputEditText textInputAmountText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.chooseAmountHeader = chooseAmountHeader;
    this.continueButton = continueButton;
    this.currentInsuranceAmountLayout = currentInsuranceAmountLayout;
    this.currentInsuranceCostLayout = currentInsuranceCostLayout;
    this.currentInsuranceHeader = currentInsuranceHeader;
    this.currentInsuredAmount = currentInsuredAmount;
    this.currentPrice = currentPrice;
    this.helpLink = helpLink;
    this.inputErrorMessage = inputErrorMessage;
    this.newAmountIntervalText = newAmountIntervalText;
    this.optionsOakRadioGroup = optionsOakRadioGroup;
    this.pageTitleSteps = pageTitleSteps;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioButton4 = radioButton4;
    this.radioButton5 = radioButton5;
    this.readMoreLink = readMoreLink;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.textInputAmount = textInputAmount;
    this.textInputAmountText = textInputAmountText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and adds the root to parent by hand only when attachToParent is true. This
   * way bind always receives the inflated LinearLayout and never the parent. A true flag with a
   * null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentInsuranceSignUpLifeIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_insurance_sign_up_life_income, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs 24 lookups under rootView. The first null breaks out to the error path; if none is null,
   * all results go to the constructor in one call.
   */
  @NonNull
  public static FragmentInsuranceSignUpLifeIncomeBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a break happens it still holds the id that failed.
    int id;
    // Breaking out of this block skips the return and reaches the throw. Lookups follow field
    // order, so if currentPrice and helpLink are both absent, only currentPrice is reported.
    missingId: {
      id = R.id.cancelButton;
      OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.chooseAmountHeader;
      // The type parameter of findChildViewById is taken from this declaration; a view of an
      // unrelated class under this id throws ClassCastException instead of being treated as
      // missing.
      TextView chooseAmountHeader = ViewBindings.findChildViewById(rootView, id);
      if (chooseAmountHeader == null) {
        break missingId;
      }

      id = R.id.continueButton;
      OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.currentInsuranceAmountLayout;
      LinearLayout currentInsuranceAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentInsuranceAmountLayout == null) {
        break missingId;
      }

      id = R.id.currentInsuranceCostLayout;
      LinearLayout currentInsuranceCostLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentInsuranceCostLayout == null) {
        break missingId;
      }

      id = R.id.currentInsuranceHeader;
      TextView currentInsuranceHeader = ViewBindings.findChildViewById(rootView, id);
      if (currentInsuranceHeader == null) {
        break missingId;
      }

      id = R.id.currentInsuredAmount;
      TextView currentInsuredAmount = ViewBindings.findChildViewById(rootView, id);
      if (currentInsuredAmount == null) {
        break missingId;
      }

      id = R.id.currentPrice;
      TextView currentPrice = ViewBindings.findChildViewById(rootView, id);
      if (currentPrice == null) {
        break missingId;
      }

      id = R.id.helpLink;
      OakLink helpLink = ViewBindings.findChildViewById(rootView, id);
      if (helpLink == null) {
        break missingId;
      }

      id = R.id.inputErrorMessage;
      OakErrorMessage inputErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (inputErrorMessage == null) {
        break missingId;
      }

      id = R.id.newAmountIntervalText;
      TextView newAmountIntervalText = ViewBindings.findChildViewById(rootView, id);
      if (newAmountIntervalText == null) {
        break missingId;
      }

      id = R.id.optionsOakRadioGroup;
      OakRadioGroup optionsOakRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionsOakRadioGroup == null) {
        break missingId;
      }

      id = R.id.pageTitleSteps;
      OakPageTitleSteps pageTitleSteps = ViewBindings.findChildViewById(rootView, id);
      if (pageTitleSteps == null) {
        break missingId;
      }

      // The five radio buttons are checked back to back; the first absent one ends the walk before
      // readMoreLink and the later views are tried.
      id = R.id.radioButton1;
      OakRadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      OakRadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioButton3;
      OakRadioButton radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = R.id.radioButton4;
      OakRadioButton radioButton4 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton4 == null) {
        break missingId;
      }

      id = R.id.radioButton5;
      OakRadioButton radioButton5 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton5 == null) {
        break missingId;
      }

      id = R.id.readMoreLink;
      OakLink readMoreLink = ViewBindings.findChildViewById(rootView, id);
      if (readMoreLink == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The text input layout is looked up before its edit text, so if both are missing the error
      // names textInputAmount.
      id = R.id.textInputAmount;
      TextInputLayout textInputAmount = ViewBindings.findChildViewById(rootView, id);
      if (textInputAmount == null) {
        break missingId;
      }

      id = R.id.textInputAmountText;
      TextInputEditText textInputAmountText = ViewBindings.findChildViewById(rootView, id);
      if (textInputAmountText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout runs only after every lookup has passed; a root of
      // another type throws ClassCastException here, not the missing-view error.
      return new FragmentInsuranceSignUpLifeIncomeBinding((LinearLayout) rootView, cancelButton, chooseAmountHeader, continueButton, currentInsuranceAmountLayout, currentInsuranceCostLayout, currentInsuranceHeader, currentInsuredAmount, currentPrice, helpLink, inputErrorMessage, newAmountIntervalText, optionsOakRadioGroup, pageTitleSteps, radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, readMoreLink, recyclerView, scrollView, textInputAmount, textInputAmountText, toolbar);
    }
    // getResourceName gives the id's package:type/entry name for the message; the exception type
    // is NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
