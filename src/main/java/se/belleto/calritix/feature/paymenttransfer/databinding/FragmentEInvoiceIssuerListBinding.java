/*
 * Gives typed access to the four views of the screen that lists found e-invoice issuers. bind
 * casts an already inflated root to LinearLayout and looks up the toolbar, error banner, loading
 * indicator and recycler view by R.id. The private constructor stores them for use through the
 * public fields and getRoot.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.banner.OakBanner;
import se.sparbankerna.calritix.R;

/** The e-invoice issuers found (fragment_e_invoice_issuer_list). */
public final class FragmentEInvoiceIssuerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final OakBanner errorBanner;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentEInvoiceIssuerListBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull OakBanner errorBanner, @NonNull ProgressBar loadingIndicator,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.errorBanner = errorBanner;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root cast runs first, so a root of another type throws ClassCastException before any
   * lookup. The four IDs must stay in the constructor's parameter order, or a view of the wrong
   * class fails only at runtime.
   */
  @NonNull
  public static FragmentEInvoiceIssuerListBinding bind(@NonNull View rootView) {
    return new FragmentEInvoiceIssuerListBinding((LinearLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.toolbar),
        ViewBindings.findChildViewById(rootView, R.id.errorBanner),
        ViewBindings.findChildViewById(rootView, R.id.loadingIndicator),
        ViewBindings.findChildViewById(rootView, R.id.recyclerView));
  }
}
