/*
 * Binds the children of a LinearLayout-rooted layout to final fields: a picker, two copy-text
 * views, two buttons, a link, a banner, a step title, a scroll view, a toolbar and a FrameLayout.
 * bind checks a fixed sequence of ids under the given root and throws a NullPointerException
 * naming the first id with no view. Otherwise it casts the root and passes the found views to the
 * constructor, which only stores them. getRoot returns that same root.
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

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.picker.OakPicker;
import se.belleto.calritix.ui.text.OakCopyText;
import se.belleto.calritix.ui.text.OakHeaderAction;
import se.belleto.calritix.ui.text.OakPageTitleSteps;

public final class FragmentInsuranceSignUpLifePaymentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Must be an OakPicker in the layout; a view of another class under account_picker makes bind
   * throw a ClassCastException.
   */
  @NonNull
  public final OakPicker accountPicker;

  @NonNull
  public final OakButton cancelButton;

  @NonNull
  public final OakButton continueButton;

  @NonNull
  public final OakBanner errorBannerArea;

  @NonNull
  public final OakLink helpLink;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final OakPageTitleSteps pageTitleSteps;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final OakCopyText yourPriceValueMonth;

  @NonNull
  public final OakCopyText yourPriceValueYear;

  /**
   * Only assigns fields. Two OakButton and two OakCopyText parameters sit side by side, so
   * swapping them would compile and bind the wrong views.
   */
  public FragmentInsuranceSignUpLifePaymentBinding(@NonNull LinearLayout rootView,
      @NonNull OakPicker accountPicker, @NonNull OakButton cancelButton,
      @NonNull OakButton continueButton, @NonNull OakBanner errorBannerArea,
      @NonNull OakLink helpLink, @NonNull FrameLayout loadingIndicator,
      @NonNull OakPageTitleSteps pageTitleSteps, @NonNull ScrollView scrollView,
      @NonNull Toolbar toolbar, @NonNull OakCopyText yourPriceValueMonth,
      @NonNull OakCopyText yourPriceValueYear) {
    this.rootView = rootView;
    this.accountPicker = accountPicker;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.errorBannerArea = errorBannerArea;
    this.helpLink = helpLink;
    this.loadingIndicator = loadingIndicator;
    this.pageTitleSteps = pageTitleSteps;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.yourPriceValueMonth = yourPriceValueMonth;
    this.yourPriceValueYear = yourPriceValueYear;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Each step records its id before looking it up, so after a break the id variable names the
   * failed view. Only the first missing id in this order is reported; if both help_link and
   * toolbar are absent, the message names help_link.
   */
  @NonNull
  public static FragmentInsuranceSignUpLifePaymentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A view under account_header must exist for bind to succeed, even though the constructor
      // receives no such view.
      id = R.id.account_header;
      OakHeaderAction accountHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.account_picker;
      OakPicker accountPicker = ViewBindings.findChildViewById(rootView, id);
      if (accountPicker == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.error_banner_area;
      OakBanner errorBannerArea = ViewBindings.findChildViewById(rootView, id);
      if (errorBannerArea == null) {
        break missingId;
      }

      id = R.id.help_link;
      OakLink helpLink = ViewBindings.findChildViewById(rootView, id);
      if (helpLink == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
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

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.your_price_value_month;
      OakCopyText yourPriceValueMonth = ViewBindings.findChildViewById(rootView, id);
      if (yourPriceValueMonth == null) {
        break missingId;
      }

      id = R.id.your_price_value_year;
      OakCopyText yourPriceValueYear = ViewBindings.findChildViewById(rootView, id);
      if (yourPriceValueYear == null) {
        break missingId;
      }

      // Runs only after all lookups succeed. The root must itself be a LinearLayout, or this cast
      // throws a ClassCastException.
      return new FragmentInsuranceSignUpLifePaymentBinding((LinearLayout) rootView, accountPicker,
          cancelButton, continueButton, errorBannerArea, helpLink, loadingIndicator, pageTitleSteps,
          scrollView, toolbar, yourPriceValueMonth, yourPriceValueYear);
    }
    // Converts the failed id to its full resource name, such as one ending in :id/toolbar, for the
    // exception message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
