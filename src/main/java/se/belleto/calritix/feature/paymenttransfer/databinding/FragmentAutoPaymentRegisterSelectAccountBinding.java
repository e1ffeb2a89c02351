/*
 * Holds the root LinearLayout of fragment_auto_payment_register_select_account with its toolbar,
 * an OakPicker for the account, and continue and cancel buttons; it offers only bind, no inflate,
 * so the caller supplies a view whose layout is already inflated.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.picker.OakPicker;
import se.sparbankerna.calritix.R;

/** The automatic payment's account step (fragment_auto_payment_register_select_account). */
public final class FragmentAutoPaymentRegisterSelectAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final OakPicker accountPicker;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button cancelButton;

  private FragmentAutoPaymentRegisterSelectAccountBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar, @NonNull OakPicker accountPicker, @NonNull Button continueButton,
      @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.accountPicker = accountPicker;
    this.continueButton = continueButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutoPaymentRegisterSelectAccountBinding bind(@NonNull View rootView) {
    // The root is cast to LinearLayout, and each of the four views is found by id only among this
    // root's descendants and cast to its parameter's type, so a widget of another type under one
    // of these ids throws ClassCastException.
    return new FragmentAutoPaymentRegisterSelectAccountBinding((LinearLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.toolbar),
        ViewBindings.findChildViewById(rootView, R.id.accountPicker),
        ViewBindings.findChildViewById(rootView, R.id.continueButton),
        ViewBindings.findChildViewById(rootView, R.id.cancelButton));
  }
}
