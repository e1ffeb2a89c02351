/*
 * Binds an inflated PIN position, a FrameLayout root holding a text view for the digit and a view
 * for the dot. bind searches for the digit first, then the dot. It builds the binding only when
 * both are found.
 */
package se.belleto.calritix.cards.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** One PIN position (pin_view_digit_box): the digit and the dot that masks it, found once in bind. */
public final class PinViewDigitBoxBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView pinViewDigit;

  @NonNull
  public final View pinViewDot;

  private PinViewDigitBoxBinding(@NonNull FrameLayout rootView, @NonNull TextView pinViewDigit,
      @NonNull View pinViewDot) {
    this.rootView = rootView;
    this.pinViewDigit = pinViewDigit;
    this.pinViewDot = pinViewDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinViewDigitBoxBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set to the view just searched. So a missing pin_view_dot
    // is named in the message even though pin_view_digit was found.
    missingId: {
      id = R.id.pin_view_digit;
      TextView pinViewDigit = ViewBindings.findChildViewById(rootView, id);
      if (pinViewDigit == null) break missingId;
      id = R.id.pin_view_dot;
      View pinViewDot = ViewBindings.findChildViewById(rootView, id);
      if (pinViewDot == null) break missingId;
      return new PinViewDigitBoxBinding((FrameLayout) rootView, pinViewDigit, pinViewDot);
    }
    // Only a break reaches here, since the block ends in a return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
