/*
 * Binds the order start layout, rooted in a LinearLayout, to its toolbar, list, loading indicator
 * and order button. inflate produces the tree and passes its root to bind. bind searches for the
 * four children in that order and throws a NullPointerException naming the first absent id. Only
 * then does it call the private constructor, so a binding never holds a missing view.
 */
package se.belleto.calritix.cards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import se.belleto.calritix.ui.button.OakButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The debit card order's start page (fragment_order_new_debit_card_start): its toolbar, list, loading indicator and order button. */
public final class FragmentOrderNewDebitCardStartBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final OakButton orderBankButton;

  private FragmentOrderNewDebitCardStartBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RecyclerView recyclerView, @NonNull FrameLayout loadingIndicator, @NonNull OakButton orderBankButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
    this.orderBankButton = orderBankButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderNewDebitCardStartBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as false lets the root take layout parameters from parent without
    // being attached. The explicit addView below attaches it only when asked, and it then requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_order_new_debit_card_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderNewDebitCardStartBinding bind(@NonNull View rootView) {
    // id holds the resource being searched so the thrown message can name it. The list uses
    // recycler_view while the indicator uses loadingIndicator, so both spellings must exist in the
    // layout.
    int id;
    id = R.id.toolbar;
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.loadingIndicator;
    FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
    if (loadingIndicator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.order_bank_button;
    OakButton orderBankButton = ViewBindings.findChildViewById(rootView, id);
    if (orderBankButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // Casting the root needs the layout to start with a LinearLayout; any other root throws
    // ClassCastException here.
    return new FragmentOrderNewDebitCardStartBinding((LinearLayout) rootView, toolbar, recyclerView, loadingIndicator, orderBankButton);
  }
}
