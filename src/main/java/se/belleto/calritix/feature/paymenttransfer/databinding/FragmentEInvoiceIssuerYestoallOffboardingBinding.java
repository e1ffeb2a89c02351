/*
 * Gives typed access to the views of the screen for ending the yes-to-all e-invoice service. bind
 * casts an already inflated root to LinearLayout, looks up five children by R.id and hands them to
 * the private constructor, which stores them. getRoot returns the root for the host to show.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.banner.OakBanner;
import se.sparbankerna.calritix.R;

/** Ending "yes to all e-invoices" (fragment_e_invoice_issuer_yestoall_offboarding). */
public final class FragmentEInvoiceIssuerYestoallOffboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final OakBanner errorBanner;

  @NonNull
  public final ProgressBar loadingIndicator;

  /**
   * A plain android.widget.ScrollView, unlike the NestedScrollView held by the search screen's
   * binding.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button endServiceButton;

  private FragmentEInvoiceIssuerYestoallOffboardingBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar, @NonNull OakBanner errorBanner, @NonNull ProgressBar loadingIndicator,
      @NonNull ScrollView scrollView, @NonNull Button endServiceButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.errorBanner = errorBanner;
    this.loadingIndicator = loadingIndicator;
    this.scrollView = scrollView;
    this.endServiceButton = endServiceButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root cast is evaluated first and throws ClassCastException for a root that is not a
   * LinearLayout. Each ID must stay at its constructor parameter's position, since
   * findChildViewById takes its type from that parameter and a misplaced ID fails only at runtime.
   */
  @NonNull
  public static FragmentEInvoiceIssuerYestoallOffboardingBinding bind(@NonNull View rootView) {
    return new FragmentEInvoiceIssuerYestoallOffboardingBinding((LinearLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.toolbar),
        ViewBindings.findChildViewById(rootView, R.id.errorBanner),
        ViewBindings.findChildViewById(rootView, R.id.loadingIndicator),
        ViewBindings.findChildViewById(rootView, R.id.scrollView),
        ViewBindings.findChildViewById(rootView, R.id.endServiceButton));
  }
}
