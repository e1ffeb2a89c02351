/*
 * Holds an OakLink and a MaterialTextView found under a LinearLayout by the ids link_help and
 * show_invoice_text_view, and also the root itself. bind checks those two ids in that order and
 * throws, naming the first one that is absent. The root is never searched for; it is cast and
 * passed into two constructor slots.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.button.OakLink;

public final class ViewInvoiceLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OakLink linkHelp;

  @NonNull
  public final MaterialTextView showInvoiceTextView;

  // The root layout itself, also exposed as a bound view.
  @NonNull
  public final LinearLayout viewInvoiceLayout;

  /**
   * The constructor does not require viewInvoiceLayout to be rootView. Only bind passes the same
   * object for both, so a holder built directly could hold two different layouts.
   */
  public ViewInvoiceLayoutBinding(@NonNull LinearLayout rootView, @NonNull OakLink linkHelp,
      @NonNull MaterialTextView showInvoiceTextView, @NonNull LinearLayout viewInvoiceLayout) {
    this.rootView = rootView;
    this.linkHelp = linkHelp;
    this.showInvoiceTextView = showInvoiceTextView;
    this.viewInvoiceLayout = viewInvoiceLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInvoiceLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.link_help;
      OakLink linkHelp = ViewBindings.findChildViewById(rootView, id);
      if (linkHelp == null) {
        break missingId;
      }

      id = R.id.show_invoice_text_view;
      MaterialTextView showInvoiceTextView = ViewBindings.findChildViewById(rootView, id);
      if (showInvoiceTextView == null) {
        break missingId;
      }

      // If show_invoice_text_view were missing, the break above would already have reported it and
      // this cast would not run. When both ids are found, a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout viewInvoiceLayout = (LinearLayout) rootView;
      return new ViewInvoiceLayoutBinding(viewInvoiceLayout, linkHelp, showInvoiceTextView,
          viewInvoiceLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
