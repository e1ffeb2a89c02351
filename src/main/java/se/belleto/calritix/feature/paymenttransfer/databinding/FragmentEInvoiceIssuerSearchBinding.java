/*
 * Gives typed access to the views of the e-invoice issuer search screen. bind casts an already
 * inflated root to LinearLayout, looks up seven children by R.id and passes them to the private
 * constructor, which stores them. getRoot returns the same root. The query input is held twice, as
 * its Material container and as the editable field, so callers can reach either one.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.belleto.calritix.ui.banner.OakBanner;
import se.sparbankerna.calritix.R;

/** The e-invoice issuer search (fragment_e_invoice_issuer_search). */
public final class FragmentEInvoiceIssuerSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final OakBanner errorBanner;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Material container that draws the hint and any error text for the query field; the typed text
   * itself lives in issuerSearchText.
   */
  @NonNull
  public final TextInputLayout issuerSearchTextLayout;

  @NonNull
  public final TextInputEditText issuerSearchText;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final MaterialButton issuerSearchButton;

  private FragmentEInvoiceIssuerSearchBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull OakBanner errorBanner, @NonNull NestedScrollView scrollView,
      @NonNull TextInputLayout issuerSearchTextLayout, @NonNull TextInputEditText issuerSearchText,
      @NonNull ProgressBar loadingIndicator, @NonNull MaterialButton issuerSearchButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.errorBanner = errorBanner;
    this.scrollView = scrollView;
    this.issuerSearchTextLayout = issuerSearchTextLayout;
    this.issuerSearchText = issuerSearchText;
    this.loadingIndicator = loadingIndicator;
    this.issuerSearchButton = issuerSearchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The LinearLayout cast comes first among the arguments, so a wrong root type throws
   * ClassCastException before any child is looked up.
   */
  @NonNull
  public static FragmentEInvoiceIssuerSearchBinding bind(@NonNull View rootView) {
    // findChildViewById infers its type from the matching constructor parameter, so each ID must
    // sit at its parameter's position. A misplaced ID compiles and fails only at runtime with
    // ClassCastException when the found view has another class.
    return new FragmentEInvoiceIssuerSearchBinding((LinearLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.toolbar),
        ViewBindings.findChildViewById(rootView, R.id.errorBanner),
        ViewBindings.findChildViewById(rootView, R.id.scrollView),
        ViewBindings.findChildViewById(rootView, R.id.issuerSearchTextLayout),
        ViewBindings.findChildViewById(rootView, R.id.issuerSearchText),
        ViewBindings.findChildViewById(rootView, R.id.loadingIndicator),
        ViewBindings.findChildViewById(rootView, R.id.issuerSearchButton));
  }
}
