/*
 * Holds the root LinearLayout of e_invoice_due_date_details with its label and the OakPicker held
 * as errorView; inflate builds the layout, and bind finds both by id or throws naming the first
 * one missing.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.TextView;
import se.belleto.calritix.ui.picker.OakPicker;
import se.sparbankerna.calritix.R;

/** The due date of an e-invoice and its error (layout e_invoice_due_date_details). */
public final class EInvoiceDueDateDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dueDateLabel;

  @NonNull
  public final OakPicker errorView;

  private EInvoiceDueDateDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView dueDateLabel, @NonNull OakPicker errorView) {
    this.rootView = rootView;
    this.dueDateLabel = dueDateLabel;
    this.errorView = errorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EInvoiceDueDateDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.e_invoice_due_date_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EInvoiceDueDateDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.due_date_label;
      TextView dueDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dueDateLabel == null) {
        break missingId;
      }

      // The declared type is enforced only at this assignment: findChildViewById returns the view
      // cast to whatever type the caller expects, so a widget under error_view that is not an
      // OakPicker fails here with ClassCastException.
      id = R.id.error_view;
      OakPicker errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // FragmentEInvoiceDetailsBinding runs this bind on its included due_date_details view, so
      // that view must be a LinearLayout containing both ids.
      return new EInvoiceDueDateDetailsBinding((LinearLayout) rootView, dueDateLabel, errorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
