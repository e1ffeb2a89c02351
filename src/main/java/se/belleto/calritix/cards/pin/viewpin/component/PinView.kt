/*
 * PinView inflates a container holding four PinDigitBox views and drives them as one PIN display.
 * setPinDigits writes each digit into its box, prepares a spoken description for both the plain
 * and the masked state, starts every box masked and makes the whole view visible. setAllPinVisible
 * then switches all boxes between digit and dot, and clearPins blanks the text and masks them
 * again. focusActiveDigit moves accessibility focus to whichever child of the first box is
 * showing.
 */
package se.belleto.calritix.cards.pin.viewpin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.databinding.PinViewContainerBinding

class PinView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?
) : LinearLayout(context, attrs) {

  private val binding: PinViewContainerBinding

  init {
    val rootView = LayoutInflater.from(context).inflate(R.layout.pin_view_container, this, false)
    addView(rootView)

    binding = PinViewContainerBinding.bind(rootView)
  }

  /**
   * The list order fixes the index mapping: digits[0] goes to pinViewDigit1, digits[3] to
   * pinViewDigit4.
   */
  private fun getPinDigitBoxes(): List<PinDigitBox> = binding.run {
    listOf(pinViewDigit1, pinViewDigit2, pinViewDigit3, pinViewDigit4)
  }

  /**
   * Clears the PIN view.
   * */
  fun clearPins() {
    getPinDigitBoxes().forEach {
      it.binding.pinViewDigit.text = null
      it.setPinVisible(false)
    }
  }

  /**
   * Update the plain-text pin digits.
   * */
  fun setPinDigits(digits: CharArray) {

    // Missing positions get "-" and anything past the fourth digit is ignored, so "12" shows as 1,
    // 2, -, -.
    getPinDigitBoxes().forEachIndexed { index, view ->
      val digit = digits.getOrNull(index)?.toString() ?: "-"

      with(view.binding) {
        pinViewDigit.text = digit
        pinViewDigit.contentDescription = view.describeDigit(index, digit, masked = false)
        // The dot's description uses the hidden wording instead of the digit, so a masked box
        // never reads the digit aloud.
        pinViewDot.contentDescription = view.describeDigit(index, digit, masked = true)
      }

      // Every fill starts masked; callers reveal the digits with setAllPinVisible(true).
      view.setPinVisible(false)
    }

    isVisible = true
  }

  /**
   * Finds the currently visible digit and sets accessibility focus to it.
   * */
  fun focusActiveDigit() {
    // Only the first box is checked, so focus lands on its digit or its dot, depending on which
    // one is visible.
    val binding = binding.pinViewDigit1.binding
    val activeDigit: View = if (binding.pinViewDigit.isVisible) {
      binding.pinViewDigit
    } else {
      binding.pinViewDot
    }

    activeDigit.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    activeDigit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
  }

  /**
   * Set either plain-text or dot (masked) visible for all PIN digits.
   * */
  fun setAllPinVisible(visible: Boolean) {
    getPinDigitBoxes().forEach {
      it.setPinVisible(visible)
    }
  }
}
