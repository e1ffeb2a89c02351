/*
 * Holds the root LinearLayout of fragment_confirmed_transaction_overview with a content layout,
 * tab layout, title, a LinearLayout for overview rows, an OakActionCardImageRight and a
 * MaterialButton. It offers only bind, so the caller inflates the layout itself; bind looks the
 * six ids up in order and throws naming the first it cannot find.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import se.belleto.calritix.ui.cards.OakActionCardImageRight;
import se.sparbankerna.calritix.R;

/** The payment confirmation's views (fragment_confirmed_transaction_overview). */
public final class FragmentConfirmedTransactionOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * A Material TabLayout; bind only finds it, and any tabs come from the layout or from the
   * caller.
   */
  @NonNull
  public final TabLayout tabTransaction;

  @NonNull
  public final TextView confirmationTitle;

  /**
   * A plain LinearLayout container; bind only checks that it exists, so any rows placed in it are
   * up to the caller.
   */
  @NonNull
  public final LinearLayout overviewRows;

  @NonNull
  public final OakActionCardImageRight eInvoiceTipCard;

  @NonNull
  public final MaterialButton navigationButton;

  private FragmentConfirmedTransactionOverviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TabLayout tabTransaction,
      @NonNull TextView confirmationTitle, @NonNull LinearLayout overviewRows,
      @NonNull OakActionCardImageRight eInvoiceTipCard, @NonNull MaterialButton navigationButton) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.tabTransaction = tabTransaction;
    this.confirmationTitle = confirmationTitle;
    this.overviewRows = overviewRows;
    this.eInvoiceTipCard = eInvoiceTipCard;
    this.navigationButton = navigationButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmedTransactionOverviewBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out to the throw after this block, with id holding the failed
    // id.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.tab_transaction;
      TabLayout tabTransaction = ViewBindings.findChildViewById(rootView, id);
      if (tabTransaction == null) {
        break missingId;
      }
      id = R.id.confirmation_title;
      TextView confirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmationTitle == null) {
        break missingId;
      }
      id = R.id.overview_rows;
      LinearLayout overviewRows = ViewBindings.findChildViewById(rootView, id);
      if (overviewRows == null) {
        break missingId;
      }
      id = R.id.e_invoice_tip_card;
      OakActionCardImageRight eInvoiceTipCard = ViewBindings.findChildViewById(rootView, id);
      if (eInvoiceTipCard == null) {
        break missingId;
      }
      id = R.id.navigation_button;
      MaterialButton navigationButton = ViewBindings.findChildViewById(rootView, id);
      if (navigationButton == null) {
        break missingId;
      }
      // Reached only after all six lookups succeed; the layout's root must be a LinearLayout for
      // this cast to pass.
      return new FragmentConfirmedTransactionOverviewBinding((LinearLayout) rootView, contentLayout,
          tabTransaction, confirmationTitle, overviewRows, eInvoiceTipCard, navigationButton);
    }
    // Example: with e_invoice_tip_card missing, the four lookups before it succeed, the last one
    // is skipped, and the message names e_invoice_tip_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
