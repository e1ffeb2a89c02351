/*
 * Shows one PIN digit box whose masking dot's visibility serves as its filled state, and builds
 * the box's content description and spoken text from that state and its zero-based index.
 */
package se.belleto.calritix.cards.pin.newpin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.databinding.PinSelectDigitBoxBinding

internal class PinSelectDigitBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): FrameLayout(context, attrs, 0) {

    val binding = PinSelectDigitBoxBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Read from the masking dot rather than stored, so it changes only when the dot's visibility
     * is toggled.
     */
    val isFilled: Boolean
        get() = binding.pinMaskingDot.isVisible

    fun setupFocusAccessibilityDescription(index: Int) {
        val hint =  if (binding.pinMaskingDot.isVisible) {
            R.string.card_accessibility_hidden
        } else {
            R.string.card_accessibility_empty
        }
        contentDescription = describeDigit(index, hint)
    }

    fun describeDigit(index: Int, @StringRes message: Int): String {
        // The position is one-based out of a fixed total of 4, so index 0 gives digit 1 of 4.
        return context.getString(
            R.string.card_accessibility_pin_current_digit_action,
            index + 1,
            4,
            context.getString(message)
        )
    }
}
