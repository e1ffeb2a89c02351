/*
 * Holds the two views of the expiry_date_input_view layout. bind takes an already inflated root,
 * finds the input layout and then the edit text by id, and throws naming the first id it cannot
 * find.
 */
package se.belleto.calritix.cards.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;

/** The card activation's expiry date field (expiry_date_input_view). */
public final class ExpiryDateInputViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextInputLayout expiryDateInputTextInputLayout;

  @NonNull
  public final TextInputEditText expiryDateInputEditText;

  private ExpiryDateInputViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout expiryDateInputTextInputLayout, @NonNull TextInputEditText expiryDateInputEditText) {
    this.rootView = rootView;
    this.expiryDateInputTextInputLayout = expiryDateInputTextInputLayout;
    this.expiryDateInputEditText = expiryDateInputEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpiryDateInputViewBinding bind(@NonNull View rootView) {
    // id tracks the current lookup so the exception below reports the view that was missing, for
    // example the edit text when only the layout is found.
    int id = R.id.expiry_date_input_text_input_layout;
    TextInputLayout expiryDateInputTextInputLayout = ViewBindings.findChildViewById(rootView, id);
    if (expiryDateInputTextInputLayout != null) {
      id = R.id.expiry_date_input_edit_text;
      TextInputEditText expiryDateInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (expiryDateInputEditText != null) {
        // The cast requires the layout's root to be a LinearLayout.
        return new ExpiryDateInputViewBinding((LinearLayout) rootView, expiryDateInputTextInputLayout,
            expiryDateInputEditText);
      }
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
