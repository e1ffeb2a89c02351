/*
 * Binds an inflated PIN entry container under a FrameLayout root: a hidden text field, the row
 * holding the boxes, and four digit boxes. Only bind exists, so the caller inflates the layout.
 * The lookups run in field order inside a labelled block. The first child not found ends the
 * search and an exception names it; otherwise all seven references are stored through the private
 * constructor.
 */
package se.belleto.calritix.cards.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import se.belleto.calritix.cards.pin.newpin.component.PinSelectDigitBox;
import se.sparbankerna.calritix.R;

/** The PIN being chosen (pin_select_container): the hidden field typed into and the four boxes, found once in bind. */
public final class PinSelectContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextInputEditText pinInputHiddenBox;

  @NonNull
  public final LinearLayout pinContainer;

  /**
   * The four positions are separate fields matched to pin_digit_1 through pin_digit_4 in order;
   * there is no collection of them here.
   */
  @NonNull
  public final PinSelectDigitBox pinDigit1;

  @NonNull
  public final PinSelectDigitBox pinDigit2;

  @NonNull
  public final PinSelectDigitBox pinDigit3;

  @NonNull
  public final PinSelectDigitBox pinDigit4;

  private PinSelectContainerBinding(@NonNull FrameLayout rootView, @NonNull TextInputEditText pinInputHiddenBox,
      @NonNull LinearLayout pinContainer, @NonNull PinSelectDigitBox pinDigit1, @NonNull PinSelectDigitBox pinDigit2,
      @NonNull PinSelectDigitBox pinDigit3, @NonNull PinSelectDigitBox pinDigit4) {
    this.rootView = rootView;
    this.pinInputHiddenBox = pinInputHiddenBox;
    this.pinContainer = pinContainer;
    this.pinDigit1 = pinDigit1;
    this.pinDigit2 = pinDigit2;
    this.pinDigit3 = pinDigit3;
    this.pinDigit4 = pinDigit4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinSelectContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the child just searched. For example, if pin_digit_3 is absent the
    // message names it, and pin_digit_4 is never looked up.
    missingId: {
      id = R.id.pin_input_hidden_box;
      TextInputEditText pinInputHiddenBox = ViewBindings.findChildViewById(rootView, id);
      if (pinInputHiddenBox == null) break missingId;
      id = R.id.pin_container;
      LinearLayout pinContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinContainer == null) break missingId;
      id = R.id.pin_digit_1;
      PinSelectDigitBox pinDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit1 == null) break missingId;
      id = R.id.pin_digit_2;
      PinSelectDigitBox pinDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit2 == null) break missingId;
      id = R.id.pin_digit_3;
      PinSelectDigitBox pinDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit3 == null) break missingId;
      id = R.id.pin_digit_4;
      PinSelectDigitBox pinDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit4 == null) break missingId;
      // The root is cast to FrameLayout only after every child was found, so a wrong root type
      // surfaces as ClassCastException rather than the missing-view error.
      return new PinSelectContainerBinding((FrameLayout) rootView, pinInputHiddenBox, pinContainer, pinDigit1,
          pinDigit2, pinDigit3, pinDigit4);
    }
    // Only reached through a break; the return inside the block is the normal exit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
