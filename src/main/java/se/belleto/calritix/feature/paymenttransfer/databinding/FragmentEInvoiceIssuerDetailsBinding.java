/*
 * Gives typed access to the views of the e-invoice issuer details screen. bind takes a root that
 * is already inflated, casts it to LinearLayout and looks up seven children by their R.id values.
 * The private constructor only stores what bind found, and getRoot returns that same root for the
 * host to show. No view is created here; the binding just points into the hierarchy it was given.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.summary.OakSectionSummary;
import se.sparbankerna.calritix.R;

/** An e-invoice issuer's details (fragment_e_invoice_issuer_details). */
public final class FragmentEInvoiceIssuerDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final OakSectionSummary issuerSummaryText;

  @NonNull
  public final OakLink helpLink;

  @NonNull
  public final MaterialButton addButton;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final OakBanner errorBanner;

  /**
   * Private, so bind is the only way to obtain an instance.
   */
  private FragmentEInvoiceIssuerDetailsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull LinearLayout contentLayout, @NonNull OakSectionSummary issuerSummaryText,
      @NonNull OakLink helpLink, @NonNull MaterialButton addButton,
      @NonNull MaterialButton cancelButton, @NonNull OakBanner errorBanner) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.contentLayout = contentLayout;
    this.issuerSummaryText = issuerSummaryText;
    this.helpLink = helpLink;
    this.addButton = addButton;
    this.cancelButton = cancelButton;
    this.errorBanner = errorBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root cast is the first argument and is evaluated first, so a root that is not a
   * LinearLayout throws ClassCastException before any child is looked up.
   */
  @NonNull
  public static FragmentEInvoiceIssuerDetailsBinding bind(@NonNull View rootView) {
    // findChildViewById takes its type from the constructor parameter it is passed to, so each ID
    // must stay at its parameter's position. A misplaced ID still compiles, and addButton and
    // cancelButton, both MaterialButton, would silently trade places.
    return new FragmentEInvoiceIssuerDetailsBinding((LinearLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.toolbar),
        ViewBindings.findChildViewById(rootView, R.id.contentLayout),
        ViewBindings.findChildViewById(rootView, R.id.issuerSummaryText),
        ViewBindings.findChildViewById(rootView, R.id.helpLink),
        ViewBindings.findChildViewById(rootView, R.id.addButton),
        ViewBindings.findChildViewById(rootView, R.id.cancelButton),
        ViewBindings.findChildViewById(rootView, R.id.errorBanner));
  }
}
