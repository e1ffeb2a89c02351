package se.belleto.calritix.cards.pin.viewpin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.databinding.PinViewDigitBoxBinding

/**
 * Each box holds one PIN position: a plain-text digit view and a masked dot view, with exactly one
 * of them visible after setPinVisible.
 */
internal class PinDigitBox @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?
) : FrameLayout(context, attrs) {

  val binding: PinViewDigitBoxBinding

  init {
    // Inflated with attachToRoot false and then added by hand, so the inflated root is known and
    // can be passed to the binding.
    val rootView = LayoutInflater.from(context).inflate(R.layout.pin_view_digit_box, this, false)
    addView(rootView)

    binding = PinViewDigitBoxBinding.bind(rootView)
  }

  /**
   * Shows either the plain-text digit or the masked dot.
   * */
  fun setPinVisible(visible: Boolean) {
    binding.pinViewDigit.isVisible = visible
    binding.pinViewDot.isVisible = !visible
  }

  /**
   * Describes visible PIN state in a differentiated way
   * */
  fun describeDigit(index: Int, digit: String, masked: Boolean): String {
    // The dot view gets the hidden-state wording, so a screen reader never reads the digit while
    // it is masked.
    val said = if (masked) {
      context.getString(R.string.card_accessibility_hidden)
    } else {
      digit
    }

    // Example: index 0 with digit "7" is announced as position 1 of 4 with "7".
    return context.getString(
      R.string.card_accessibility_pin_current_digit_action,
      index + 1, // Index starts at 0, but should start at 1.
      4, // max pin length
      said
    )
  }
}
