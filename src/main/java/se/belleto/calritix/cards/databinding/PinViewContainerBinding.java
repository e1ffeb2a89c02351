/*
 * Binds an inflated PIN view row, rooted in a LinearLayout, to its four digit boxes in position
 * order. Only bind is provided. It looks up pin_view_digit_1 to pin_view_digit_4 one after another
 * inside a labelled block and creates the binding only when all four are present.
 */
package se.belleto.calritix.cards.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.cards.pin.viewpin.component.PinDigitBox;
import se.sparbankerna.calritix.R;

/** The four digit boxes of a PIN (pin_view_container), found once in bind. */
public final class PinViewContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final PinDigitBox pinViewDigit1;

  @NonNull
  public final PinDigitBox pinViewDigit2;

  @NonNull
  public final PinDigitBox pinViewDigit3;

  @NonNull
  public final PinDigitBox pinViewDigit4;

  private PinViewContainerBinding(@NonNull LinearLayout rootView, @NonNull PinDigitBox pinViewDigit1,
      @NonNull PinDigitBox pinViewDigit2, @NonNull PinDigitBox pinViewDigit3, @NonNull PinDigitBox pinViewDigit4) {
    this.rootView = rootView;
    this.pinViewDigit1 = pinViewDigit1;
    this.pinViewDigit2 = pinViewDigit2;
    this.pinViewDigit3 = pinViewDigit3;
    this.pinViewDigit4 = pinViewDigit4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinViewContainerBinding bind(@NonNull View rootView) {
    int id;
    // A missing box breaks out with id still set to it. For example, an absent pin_view_digit_2 is
    // reported after the first was found, and the last two are never searched.
    missingId: {
      id = R.id.pin_view_digit_1;
      PinDigitBox pinViewDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (pinViewDigit1 == null) break missingId;
      id = R.id.pin_view_digit_2;
      PinDigitBox pinViewDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (pinViewDigit2 == null) break missingId;
      id = R.id.pin_view_digit_3;
      PinDigitBox pinViewDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (pinViewDigit3 == null) break missingId;
      id = R.id.pin_view_digit_4;
      PinDigitBox pinViewDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (pinViewDigit4 == null) break missingId;
      // The root must be a LinearLayout for this cast to succeed.
      return new PinViewContainerBinding((LinearLayout) rootView, pinViewDigit1, pinViewDigit2, pinViewDigit3,
          pinViewDigit4);
    }
    // Reached only through a break; the message carries the full resource name of the id that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
