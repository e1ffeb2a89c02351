/*
 * Holds the two MaterialTextView children found under a LinearLayout by the ids account_name and
 * account_number. bind finds both, throws if either is absent, and otherwise builds the holder.
 * The constructor takes views as given without any check, and getRoot returns the row.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;

public final class AccountDetailsItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView accountName;

  @NonNull
  public final MaterialTextView accountNumber;

  public AccountDetailsItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView accountName, @NonNull MaterialTextView accountNumber) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.accountNumber = accountNumber;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountDetailsItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks straight to the throw below, and id still holds the id that
    // failed: if account_name is found but account_number is not, the message names
    // account_number.
    missingId: {
      id = R.id.account_name;
      MaterialTextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.account_number;
      MaterialTextView accountNumber = ViewBindings.findChildViewById(rootView, id);
      if (accountNumber == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new AccountDetailsItemBinding((LinearLayout) rootView, accountName, accountNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
