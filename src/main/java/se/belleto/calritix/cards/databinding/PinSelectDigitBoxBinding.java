/*
 * Binds one digit box of the PIN entry, a FrameLayout root holding the masking dot. inflate builds
 * the box from its layout and passes the root to bind. bind finds the dot or throws before the
 * private constructor runs.
 */
package se.belleto.calritix.cards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** One position of a PIN being chosen (pin_select_digit_box): the dot shown once a digit is typed. */
public final class PinSelectDigitBoxBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View pinMaskingDot;

  private PinSelectDigitBoxBinding(@NonNull FrameLayout rootView, @NonNull View pinMaskingDot) {
    this.rootView = rootView;
    this.pinMaskingDot = pinMaskingDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinSelectDigitBoxBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attaching waits for the explicit addView. That
    // happens only when attachToParent is true, and it then requires a non-null parent.
    View root = inflater.inflate(R.layout.pin_select_digit_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinSelectDigitBoxBinding bind(@NonNull View rootView) {
    // With a single lookup no id variable is kept; the same constant is reused for the exception
    // message.
    View pinMaskingDot = ViewBindings.findChildViewById(rootView, R.id.pin_masking_dot);
    if (pinMaskingDot == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.pin_masking_dot)));
    }
    return new PinSelectDigitBoxBinding((FrameLayout) rootView, pinMaskingDot);
  }
}
