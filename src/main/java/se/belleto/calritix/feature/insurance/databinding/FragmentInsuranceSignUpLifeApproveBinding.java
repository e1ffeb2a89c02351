/*
 * Binds the child views of a layout whose root is a LinearLayout to public final fields, so screen
 * code can reach each child without looking it up again. The static bind method checks a fixed
 * sequence of ids under the given root and stops at the first id with no matching view, throwing a
 * NullPointerException that names it. When every id is found, it casts the root to LinearLayout
 * and passes the found views to the constructor, which only stores them. getRoot then returns that
 * same root. The binding holds references only; it never inflates, detaches or changes the views
 * itself.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.summary.OakOverviewSummary;
import se.belleto.calritix.ui.text.OakCopyText;
import se.belleto.calritix.ui.text.OakExplanationCopy;
import se.belleto.calritix.ui.text.OakHeaderAction;
import se.belleto.calritix.ui.text.OakPageTitleSteps;

/**
 * Holds one reference per bound child in public final fields, so an instance is tied for life to
 * the hierarchy it was built from. If that layout is inflated again, a new binding must be made
 * with bind; old references would point at the discarded views.
 */
public final class FragmentInsuranceSignUpLifeApproveBinding implements ViewBinding {
  /**
   * The root passed to bind, already cast to LinearLayout; getRoot returns this same object typed
   * as a plain View.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountLayout;

  @NonNull
  public final LinearLayout accountNumberLayout;

  /**
   * Typed as MaterialTextView while its neighbour accountValue is an OakCopyText. The view under
   * account_number_value in the layout must therefore be a MaterialTextView or a subclass.
   * Otherwise bind fails with a ClassCastException at that lookup instead of the missing-view
   * error.
   */
  @NonNull
  public final MaterialTextView accountNumberValue;

  @NonNull
  public final OakCopyText accountValue;

  @NonNull
  public final OakCopyText amountValue;

  @NonNull
  public final OakExplanationCopy beneficiaryFooter;

  @NonNull
  public final LinearLayout beneficiaryLayout;

  /**
   * Found under the id beneficiary_layout_2, with an underscore before the 2. The layout must keep
   * that exact id even though the field drops the underscore.
   */
  @NonNull
  public final LinearLayout beneficiaryLayout2;

  @NonNull
  public final OakButton cancelButton;

  @NonNull
  public final OakHeaderAction changesHeader;

  @NonNull
  public final OakButton continueButton;

  @NonNull
  public final LinearLayout costLayout;

  @NonNull
  public final OakCopyText costValue;

  @NonNull
  public final LinearLayout editInsuredAmountLayout;

  @NonNull
  public final OakCopyText editInsuredAmountValue;

  @NonNull
  public final LinearLayout editOldAmountLayout;

  @NonNull
  public final OakCopyText editOldAmountValue;

  @NonNull
  public final OakBanner errorBannerArea;

  @NonNull
  public final OakExplanationCopy explanationText;

  /**
   * Declared as a plain View, so any view class placed under footer_divider in the layout
   * satisfies the binding without a cast failure.
   */
  @NonNull
  public final View footerDivider;

  @NonNull
  public final OakExplanationCopy footerText;

  @NonNull
  public final OakLink helpLink;

  @NonNull
  public final OakHeaderAction instructionsHeader;

  @NonNull
  public final LinearLayout insuredAmountLayout;

  @NonNull
  public final LinearLayout insuredPersonLayout;

  /**
   * Found under the id loadingIndicator, which is camel case unlike the other ids here. A rename
   * in the layout has to keep that spelling or bind will report it as missing.
   */
  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final OakCopyText nameValue;

  @NonNull
  public final OakPageTitleSteps pageTitleSteps;

  @NonNull
  public final OakHeaderAction paymentHeader;

  @NonNull
  public final LinearLayout paymentMethodLayout;

  @NonNull
  public final LinearLayout paymentPeriodLayout;

  @NonNull
  public final OakHeaderAction periodHeader;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout startDateLayout;

  @NonNull
  public final OakCopyText startDateValue;

  @NonNull
  public final OakOverviewSummary summaryItem;

  @NonNull
  public final Toolbar toolbar;

  public FragmentInsuranceSignUpLifeApproveBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountLayout, @NonNull LinearLayout accountNumberLayout,
      @NonNull MaterialTextView accountNumberValue, @NonNull OakCopyText accountValue,
      @NonNull OakCopyText amountValue, @NonNull OakExplanationCopy beneficiaryFooter,
      @NonNull LinearLayout beneficiaryLayout, @NonNull LinearLayout beneficiaryLayout2,
      @NonNull OakButton cancelButton, @NonNull OakHeaderAction changesHeader,
      @NonNull OakButton continueButton, @NonNull LinearLayout costLayout,
      @NonNull OakCopyText costValue, @NonNull LinearLayout editInsuredAmountLayout,
      @NonNull OakCopyText editInsuredAmountValue, @NonNull LinearLayout editOldAmountLayout,
      @NonNull OakCopyText editOldAmountValue, @NonNull OakBanner errorBannerArea,
      @NonNull OakExplanationCopy explanationText, @NonNull View footerDivider,
      @NonNull OakExplanationCopy footerText, @NonNull OakLink helpLink,
      @NonNull OakHeaderAction instructionsHeader, @NonNull LinearLayout insuredAmountLayout,
      @NonNull LinearLayout insuredPersonLayout, @NonNull FrameLayout loadingIndicator,
      @NonNull OakCopyText nameValue, @NonNull OakPageTitleSteps pageTitleSteps,
      @NonNull OakHeaderAction paymentHeader, @NonNull LinearLayout paymentMethodLayout,
      @NonNull LinearLayout paymentPeriodLayout, @NonNull OakHeaderAction periodHeader,
      @NonNull ScrollView scrollView, @NonNull LinearLayout startDateLayout,
      @NonNull OakCopyText startDateValue, @NonNull OakOverviewSummary summaryItem,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.accountLayout = accountLayout;
    this.accountNumberLayout = accountNumberLayout;
    this.accountNumberValue = accountNumberValue;
    this.accountValue = accountValue;
    this.amountValue = amountValue;
    this.beneficiaryFooter = beneficiaryFooter;
    this.beneficiaryLayout = beneficiaryLayout;
    this.beneficiaryLayout2 = beneficiaryLayout2;
    this.cancelButton = cancelButton;
    this.changesHeader = changesHeader;
    this.continueButton = continueButton;
    this.costLayout = costLayout;
    this.costValue = costValue;
    this.editInsuredAmountLayout = editInsuredAmountLayout;
    this.editInsuredAmountValue = editInsuredAmountValue;
    this.editOldAmountLayout = editOldAmountLayout;
    this.editOldAmountValue = editOldAmountValue;
    this.errorBannerArea = errorBannerArea;
    this.explanationText = explanationText;
    this.footerDivider = footerDivider;
    this.footerText = footerText;
    this.helpLink = helpLink;
    this.instructionsHeader = instructionsHeader;
    this.insuredAmountLayout = insuredAmountLayout;
    this.insuredPersonLayout = insuredPersonLayout;
    this.loadingIndicator = loadingIndicator;
    this.nameValue = nameValue;
    this.pageTitleSteps = pageTitleSteps;
    this.paymentHeader = paymentHeader;
    this.paymentMethodLayout = paymentMethodLayout;
    this.paymentPeriodLayout = paymentPeriodLayout;
    this.periodHeader = periodHeader;
    this.scrollView = scrollView;
    this.startDateLayout = startDateLayout;
    this.startDateValue = startDateValue;
    this.summaryItem = summaryItem;
    this.toolbar = toolbar;
  }

  /**
   * Returns the object given to bind, typed as View as the ViewBinding interface requires; nothing
   * is looked up or copied on each call.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Expects the root of the matching inflated layout. Each step writes the next id into id before
   * the lookup, so when a lookup returns null and breaks out of the labelled block, id still holds
   * the id that failed. Lookups run in the listed order, so only the first missing id is reported.
   * For example, if both cancel_button and toolbar are absent, the message names cancel_button,
   * and toolbar is never checked.
   */
  @NonNull
  public static FragmentInsuranceSignUpLifeApproveBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the code after it can still read the last id tried.
    int id;
    // A break from anywhere inside jumps past the block's closing brace, skipping the constructor
    // call. The block ends in a return, so reaching the error path always means some lookup gave
    // null.
    missingId: {
      id = R.id.account_layout;
      // findChildViewById searches the views below rootView and gives null when none carries the
      // id. The result is cast to the declared type of the local it is stored in.
      LinearLayout accountLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLayout == null) {
        break missingId;
      }

      id = R.id.account_number_layout;
      LinearLayout accountNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountNumberLayout == null) {
        break missingId;
      }

      id = R.id.account_number_value;
      MaterialTextView accountNumberValue = ViewBindings.findChildViewById(rootView, id);
      if (accountNumberValue == null) {
        break missingId;
      }

      id = R.id.account_value;
      OakCopyText accountValue = ViewBindings.findChildViewById(rootView, id);
      if (accountValue == null) {
        break missingId;
      }

      id = R.id.amount_value;
      OakCopyText amountValue = ViewBindings.findChildViewById(rootView, id);
      if (amountValue == null) {
        break missingId;
      }

      id = R.id.beneficiary_footer;
      OakExplanationCopy beneficiaryFooter = ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryFooter == null) {
        break missingId;
      }

      id = R.id.beneficiary_layout;
      LinearLayout beneficiaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryLayout == null) {
        break missingId;
      }

      id = R.id.beneficiary_layout_2;
      LinearLayout beneficiaryLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryLayout2 == null) {
        break missingId;
      }

      // Found and checked like the rest; its absence makes bind throw just as for any other id.
      id = R.id.beneficiary_value;
      OakCopyText beneficiaryValue = ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryValue == null) {
        break missingId;
      }

      id = R.id.beneficiary_value_2;
      MaterialTextView beneficiaryValue2 = ViewBindings.findChildViewById(rootView, id);
      if (beneficiaryValue2 == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.changes_header;
      OakHeaderAction changesHeader = ViewBindings.findChildViewById(rootView, id);
      if (changesHeader == null) {
        break missingId;
      }

      id = R.id.continue_button;
      OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.cost_layout;
      LinearLayout costLayout = ViewBindings.findChildViewById(rootView, id);
      if (costLayout == null) {
        break missingId;
      }

      id = R.id.cost_value;
      OakCopyText costValue = ViewBindings.findChildViewById(rootView, id);
      if (costValue == null) {
        break missingId;
      }

      id = R.id.edit_insured_amount_layout;
      LinearLayout editInsuredAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (editInsuredAmountLayout == null) {
        break missingId;
      }

      id = R.id.edit_insured_amount_value;
      OakCopyText editInsuredAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (editInsuredAmountValue == null) {
        break missingId;
      }

      id = R.id.edit_old_amount_layout;
      LinearLayout editOldAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (editOldAmountLayout == null) {
        break missingId;
      }

      id = R.id.edit_old_amount_value;
      OakCopyText editOldAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (editOldAmountValue == null) {
        break missingId;
      }

      id = R.id.error_banner_area;
      OakBanner errorBannerArea = ViewBindings.findChildViewById(rootView, id);
      if (errorBannerArea == null) {
        break missingId;
      }

      id = R.id.explanation_text;
      OakExplanationCopy explanationText = ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.footer_divider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = R.id.footer_text;
      OakExplanationCopy footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.help_link;
      OakLink helpLink = ViewBindings.findChildViewById(rootView, id);
      if (helpLink == null) {
        break missingId;
      }

      // The info_text id is looked up as an OakCopyText, so the layout must hold a view of that
      // class there.
      id = R.id.info_text;
      OakCopyText infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.instructions_header;
      OakHeaderAction instructionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (instructionsHeader == null) {
        break missingId;
      }

      id = R.id.insured_amount_layout;
      LinearLayout insuredAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (insuredAmountLayout == null) {
        break missingId;
      }

      id = R.id.insured_person_layout;
      LinearLayout insuredPersonLayout = ViewBindings.findChildViewById(rootView, id);
      if (insuredPersonLayout == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.name_value;
      OakCopyText nameValue = ViewBindings.findChildViewById(rootView, id);
      if (nameValue == null) {
        break missingId;
      }

      id = R.id.page_title_steps;
      OakPageTitleSteps pageTitleSteps = ViewBindings.findChildViewById(rootView, id);
      if (pageTitleSteps == null) {
        break missingId;
      }

      id = R.id.payment_header;
      OakHeaderAction paymentHeader = ViewBindings.findChildViewById(rootView, id);
      if (paymentHeader == null) {
        break missingId;
      }

      id = R.id.payment_method_layout;
      LinearLayout paymentMethodLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodLayout == null) {
        break missingId;
      }

      id = R.id.payment_period_layout;
      LinearLayout paymentPeriodLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentPeriodLayout == null) {
        break missingId;
      }

      id = R.id.period_header;
      OakHeaderAction periodHeader = ViewBindings.findChildViewById(rootView, id);
      if (periodHeader == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.start_date_layout;
      LinearLayout startDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (startDateLayout == null) {
        break missingId;
      }

      id = R.id.start_date_value;
      OakCopyText startDateValue = ViewBindings.findChildViewById(rootView, id);
      if (startDateValue == null) {
        break missingId;
      }

      id = R.id.summary_item;
      OakOverviewSummary summaryItem = ViewBindings.findChildViewById(rootView, id);
      if (summaryItem == null) {
        break missingId;
      }

      // The last id checked, so a missing toolbar is only reported once every earlier id has been
      // found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the root itself to be a
      // LinearLayout. Any other root class throws a ClassCastException here, after all child
      // checks have already passed.
      return new FragmentInsuranceSignUpLifeApproveBinding((LinearLayout) rootView, accountLayout,
          accountNumberLayout, accountNumberValue, accountValue, amountValue, beneficiaryFooter,
          beneficiaryLayout, beneficiaryLayout2, cancelButton, changesHeader, continueButton,
          costLayout, costValue, editInsuredAmountLayout, editInsuredAmountValue, editOldAmountLayout, editOldAmountValue,
          errorBannerArea, explanationText, footerDivider, footerText, helpLink, instructionsHeader,
          insuredAmountLayout, insuredPersonLayout, loadingIndicator, nameValue, pageTitleSteps,
          paymentHeader, paymentMethodLayout, paymentPeriodLayout, periodHeader, scrollView, startDateLayout,
          startDateValue, summaryItem, toolbar);
    }
    // getResourceName turns the numeric id back into its full name, in the form package:id/entry.
    // For example, a missing toolbar yields a name ending in :id/toolbar. An id unknown to these
    // resources would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown type is NullPointerException, not a resource or state exception. Callers that
    // want to recover from a layout mismatch must catch this type. The message is the fixed prefix
    // followed directly by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
