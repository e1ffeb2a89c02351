/*
 * Gives typed access to six text views under a LinearLayout root, showing the name, number and
 * amount of the source and destination accounts. bind finds them by id in from-then-to order and
 * returns a binding only when all six exist. The public constructor also lets a caller assemble
 * one from views it already holds, which is the type FragmentQuickTransferBinding's header field
 * takes.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.LinearLayout;
import com.google.android.material.textview.MaterialTextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The views of header_quick_transfer: the accounts money goes from and to. */
public final class HeaderQuickTransferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView fromAccountAmount;

  @NonNull
  public final MaterialTextView fromAccountName;

  @NonNull
  public final MaterialTextView fromAccountNumber;

  @NonNull
  public final MaterialTextView toAccountAmount;

  @NonNull
  public final MaterialTextView toAccountName;

  @NonNull
  public final MaterialTextView toAccountNumber;

  public HeaderQuickTransferBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView fromAccountAmount, @NonNull MaterialTextView fromAccountName,
      @NonNull MaterialTextView fromAccountNumber, @NonNull MaterialTextView toAccountAmount,
      @NonNull MaterialTextView toAccountName, @NonNull MaterialTextView toAccountNumber) {
    this.rootView = rootView;
    this.fromAccountAmount = fromAccountAmount;
    this.fromAccountName = fromAccountName;
    this.fromAccountNumber = fromAccountNumber;
    this.toAccountAmount = toAccountAmount;
    this.toAccountName = toAccountName;
    this.toAccountNumber = toAccountNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderQuickTransferBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the error path after it can read the last id
    // tried.
    int id;
    missingId: {
      // Amount, name and number are checked for the from side first, then the same three for the
      // to side. This order decides which id a failure reports.
      id = R.id.from_account_amount;
      MaterialTextView fromAccountAmount = ViewBindings.findChildViewById(rootView, id);
      if (fromAccountAmount == null) {
        break missingId;
      }

      id = R.id.from_account_name;
      MaterialTextView fromAccountName = ViewBindings.findChildViewById(rootView, id);
      if (fromAccountName == null) {
        break missingId;
      }

      id = R.id.from_account_number;
      MaterialTextView fromAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (fromAccountNumber == null) {
        break missingId;
      }

      id = R.id.to_account_amount;
      MaterialTextView toAccountAmount = ViewBindings.findChildViewById(rootView, id);
      if (toAccountAmount == null) {
        break missingId;
      }

      id = R.id.to_account_name;
      MaterialTextView toAccountName = ViewBindings.findChildViewById(rootView, id);
      if (toAccountName == null) {
        break missingId;
      }

      id = R.id.to_account_number;
      MaterialTextView toAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (toAccountNumber == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null. The root must be a LinearLayout for
      // the cast to pass.
      return new HeaderQuickTransferBinding((LinearLayout) rootView, fromAccountAmount,
          fromAccountName, fromAccountNumber, toAccountAmount, toAccountName, toAccountNumber);
    }
    // For example, with only to_account_name missing, the fifth check breaks with id at
    // R.id.to_account_name, and the message names that resource rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
