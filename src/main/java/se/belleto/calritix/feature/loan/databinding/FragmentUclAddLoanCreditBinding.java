/*
 * Collects the views of a loan or credit form into one holder, built from a view tree the caller
 * has already inflated, since the class offers no inflate method. The static bind method looks up
 * 21 child IDs in a fixed order and, once all are found, passes them with the root to the
 * constructor. The first ID that finds nothing ends the search and is named in a
 * NullPointerException. All fields are final, so a binding stays tied to the one tree it was built
 * from.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lending.ucl.presentation.util.AmountSeparationEditText;
import se.belleto.calritix.ui.selection.OakRadioGroup;

/**
 * Binding for the add or edit loan or credit screen: the type, the creditor and savings bank, the
 * amount, who carries it, and the surety notice.
 */
public final class FragmentUclAddLoanCreditBinding implements ViewBinding {
  /**
   * Root of the bound tree and what getRoot returns; bind gets it by casting the view it was
   * given, so that view must itself be a CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final TextInputLayout loanCreditType;

  @NonNull
  public final AutoCompleteTextView loanCreditTypeText;

  @NonNull
  public final LinearLayout allFieldsButType;

  @NonNull
  public final TextInputLayout creditor;

  @NonNull
  public final AutoCompleteTextView creditorText;

  @NonNull
  public final TextInputLayout savingsBank;

  @NonNull
  public final AutoCompleteTextView savingsBankText;

  @NonNull
  public final TextInputLayout amount;

  @NonNull
  public final AmountSeparationEditText amountText;

  @NonNull
  public final TextView takenByHeader;

  @NonNull
  public final OakRadioGroup takenBy;

  @NonNull
  public final RadioButton radioButtonCoApp;

  @NonNull
  public final RadioButton radioButtonMeCoApp;

  @NonNull
  public final TextView suretyInfo;

  @NonNull
  public final TextView suretyCallUs;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialButton removeButton;

  @NonNull
  public final ProgressBar loadingIndicator;

  /**
   * Stores its arguments without checking any of them, because the annotations are hints only;
   * bind is the path that guarantees each view was found, so code calling this constructor
   * directly must pass non-null views itself.
   */
  public FragmentUclAddLoanCreditBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar,
      @NonNull Toolbar toolbar,
      @NonNull NestedScrollView container,
      @NonNull TextInputLayout loanCreditType,
      @NonNull AutoCompleteTextView loanCreditTypeText,
      @NonNull LinearLayout allFieldsButType,
      @NonNull TextInputLayout creditor,
      @NonNull AutoCompleteTextView creditorText,
      @NonNull TextInputLayout savingsBank,
      @NonNull AutoCompleteTextView savingsBankText,
      @NonNull TextInputLayout amount,
      @NonNull AmountSeparationEditText amountText,
      @NonNull TextView takenByHeader,
      @NonNull OakRadioGroup takenBy,
      @NonNull RadioButton radioButtonCoApp,
      @NonNull RadioButton radioButtonMeCoApp,
      @NonNull TextView suretyInfo,
      @NonNull TextView suretyCallUs,
      @NonNull MaterialButton saveButton,
      @NonNull MaterialButton removeButton,
      @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.container = container;
    this.loanCreditType = loanCreditType;
    this.loanCreditTypeText = loanCreditTypeText;
    this.allFieldsButType = allFieldsButType;
    this.creditor = creditor;
    this.creditorText = creditorText;
    this.savingsBank = savingsBank;
    this.savingsBankText = savingsBankText;
    this.amount = amount;
    this.amountText = amountText;
    this.takenByHeader = takenByHeader;
    this.takenBy = takenBy;
    this.radioButtonCoApp = radioButtonCoApp;
    this.radioButtonMeCoApp = radioButtonMeCoApp;
    this.suretyInfo = suretyInfo;
    this.suretyCallUs = suretyCallUs;
    this.saveButton = saveButton;
    this.removeButton = removeButton;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Expects the root of the inflated layout. Each lookup goes through
   * ViewBindings.findChildViewById, which searches the views below the root, so the root's own ID
   * is never matched. Example: if both toolbar and container are absent, the search stops at
   * toolbar, id still holds R.id.toolbar, and only that name appears in the message.
   */
  @NonNull
  public static FragmentUclAddLoanCreditBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed, which the code after the block turns into a name.
    int id;
    // Each failed check breaks out of this block and skips the final return, so only a complete
    // set of views reaches the constructor.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.container;
      NestedScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loanCreditType;
      TextInputLayout loanCreditType = ViewBindings.findChildViewById(rootView, id);
      if (loanCreditType == null) {
        break missingId;
      }

      id = R.id.loanCreditTypeText;
      AutoCompleteTextView loanCreditTypeText = ViewBindings.findChildViewById(rootView, id);
      if (loanCreditTypeText == null) {
        break missingId;
      }

      id = R.id.allFieldsButType;
      LinearLayout allFieldsButType = ViewBindings.findChildViewById(rootView, id);
      if (allFieldsButType == null) {
        break missingId;
      }

      id = R.id.creditor;
      TextInputLayout creditor = ViewBindings.findChildViewById(rootView, id);
      if (creditor == null) {
        break missingId;
      }

      id = R.id.creditorText;
      AutoCompleteTextView creditorText = ViewBindings.findChildViewById(rootView, id);
      if (creditorText == null) {
        break missingId;
      }

      id = R.id.savingsBank;
      TextInputLayout savingsBank = ViewBindings.findChildViewById(rootView, id);
      if (savingsBank == null) {
        break missingId;
      }

      id = R.id.savingsBankText;
      AutoCompleteTextView savingsBankText = ViewBindings.findChildViewById(rootView, id);
      if (savingsBankText == null) {
        break missingId;
      }

      id = R.id.amount;
      TextInputLayout amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amountText;
      // findChildViewById is generic, so the check against AmountSeparationEditText happens on
      // this assignment: a view of another class under amountText throws ClassCastException here,
      // not the missing-view exception.
      AmountSeparationEditText amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.takenByHeader;
      TextView takenByHeader = ViewBindings.findChildViewById(rootView, id);
      if (takenByHeader == null) {
        break missingId;
      }

      id = R.id.takenBy;
      OakRadioGroup takenBy = ViewBindings.findChildViewById(rootView, id);
      if (takenBy == null) {
        break missingId;
      }

      id = R.id.radioButtonCoApp;
      RadioButton radioButtonCoApp = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonCoApp == null) {
        break missingId;
      }

      id = R.id.radioButtonMeCoApp;
      RadioButton radioButtonMeCoApp = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonMeCoApp == null) {
        break missingId;
      }

      id = R.id.suretyInfo;
      TextView suretyInfo = ViewBindings.findChildViewById(rootView, id);
      if (suretyInfo == null) {
        break missingId;
      }

      id = R.id.suretyCallUs;
      TextView suretyCallUs = ViewBindings.findChildViewById(rootView, id);
      if (suretyCallUs == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.removeButton;
      MaterialButton removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The root is cast only after every child was found, so a root of a different class fails
      // here with ClassCastException even when all IDs are present.
      return new FragmentUclAddLoanCreditBinding((CoordinatorLayout) rootView, appBar, toolbar, container, loanCreditType, loanCreditTypeText, allFieldsButType, creditor, creditorText, savingsBank, savingsBankText, amount, amountText, takenByHeader, takenBy, radioButtonCoApp, radioButtonMeCoApp, suretyInfo, suretyCallUs, saveButton, removeButton, loadingIndicator);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full resource
    // name so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
