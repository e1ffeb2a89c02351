/*
 * Gives typed access to the views of the e-invoice issuers' home screen, and is built only through
 * bind from a root that is already inflated. bind casts the root to FrameLayout, looks up seven
 * children by R.id and hands them to the private constructor, which stores them. getRoot returns
 * the root. The tab strip and the pager are held side by side, and nothing in this class links
 * them to each other.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import se.sparbankerna.calritix.R;

/** The e-invoice issuers' home (fragment_e_invoice_issuer_home). */
public final class FragmentEInvoiceIssuerHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final TextView orderInternetPaymentServiceInfoMessage;

  /**
   * Bound to R.id.payment_service_activate_button, whose naming style differs from the field's.
   * Renaming the field leaves the lookup unchanged.
   */
  @NonNull
  public final Button paymentServiceActivateButton;

  @NonNull
  public final TabLayout tabEinvoiceIssuer;

  @NonNull
  public final ViewPager2 tabViewPager;

  @NonNull
  public final FloatingActionButton addEinvoiceIssuerFab;

  private FragmentEInvoiceIssuerHomeBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar,
      @NonNull ProgressBar loadingIndicator, @NonNull TextView orderInternetPaymentServiceInfoMessage,
      @NonNull Button paymentServiceActivateButton, @NonNull TabLayout tabEinvoiceIssuer,
      @NonNull ViewPager2 tabViewPager, @NonNull FloatingActionButton addEinvoiceIssuerFab) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.loadingIndicator = loadingIndicator;
    this.orderInternetPaymentServiceInfoMessage = orderInternetPaymentServiceInfoMessage;
    this.paymentServiceActivateButton = paymentServiceActivateButton;
    this.tabEinvoiceIssuer = tabEinvoiceIssuer;
    this.tabViewPager = tabViewPager;
    this.addEinvoiceIssuerFab = addEinvoiceIssuerFab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A root that is not a FrameLayout fails at the cast with ClassCastException. The cast runs
   * before the child lookups because it is the first argument.
   */
  @NonNull
  public static FragmentEInvoiceIssuerHomeBinding bind(@NonNull View rootView) {
    // Each child is searched for among the root's descendants, not on the root itself. The IDs
    // must follow the constructor's parameter order, because the lookup's type is inferred from
    // each parameter.
    return new FragmentEInvoiceIssuerHomeBinding((FrameLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.toolbar),
        ViewBindings.findChildViewById(rootView, R.id.loadingIndicator),
        ViewBindings.findChildViewById(rootView, R.id.orderInternetPaymentServiceInfoMessage),
        ViewBindings.findChildViewById(rootView, R.id.payment_service_activate_button),
        ViewBindings.findChildViewById(rootView, R.id.tabEinvoiceIssuer),
        ViewBindings.findChildViewById(rootView, R.id.tabViewPager),
        ViewBindings.findChildViewById(rootView, R.id.addEinvoiceIssuerFab));
  }
}
