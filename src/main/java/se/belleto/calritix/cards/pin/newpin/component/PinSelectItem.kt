/*
 * Turns keystrokes in one hidden text field into a four-box PIN entry row inside a Groupie list.
 * Bind gives the field a fresh PinTextWatcher and registers the four digit boxes by index. The
 * watcher compares each new text length with the last one to tell a typed digit from a backspace
 * or a paste. Typed digits leave through onPinChanged one at a time, the field is rewritten to
 * asterisks, and a cursor index moves across the boxes, toggling their dots and announcing each
 * change.
 */
package se.belleto.calritix.cards.pin.newpin.component

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputEditText
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.databinding.PinSelectContainerBinding

internal class PinSelectItem(
    private val onBackspace: () -> Unit,
    private val onPinChanged: (temporaryPin: CharSequence) -> Unit,
): Item<ViewHolder>() {

    /**
     * Keyed 0 to 3; filled in bind and cleared in unbind, after which watcher lookups return null.
     */
    private val digitBoxes = mutableMapOf<Int, PinSelectDigitBox>()

    private var pinTextWatcher: PinTextWatcher? = null

    override fun getLayout() = R.layout.pin_select_container

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = PinSelectContainerBinding.bind(viewHolder.itemView)
        binding.apply {
            // Removing the previous watcher first keeps the field from carrying two watchers that
            // would each fire the callbacks.
            pinTextWatcher?.let { pinInputHiddenBox.removeTextChangedListener(it) }
            pinTextWatcher = PinTextWatcher(this.pinInputHiddenBox).also { pinInputHiddenBox.addTextChangedListener(it) }
            pinInputHiddenBox.isVisible = true
            pinContainer.setOnClickListener {
                showKeyboard(
                    binding,
                    viewHolder
                )
            }
            // Order fixes the mapping, pinDigit1 as index 0 through pinDigit4 as 3, matching the
            // watcher's 0 to 3 clamp.
            listOf(pinDigit1,pinDigit2,pinDigit3,pinDigit4).forEachIndexed { index, digitBox ->
                digitBox.setupFocusAccessibilityDescription(index)
                digitBoxes[index] = digitBox
            }
            // The keyboard is also requested without a tap, 100 ms later through the field's
            // message queue.
            pinInputHiddenBox.postDelayed({
                showKeyboard(binding, viewHolder)
            }, 100L)
        }
    }

    private inner class PinTextWatcher(private val input: TextInputEditText) : TextWatcher {
        private var previousLength: Int = 0
        private var currentIndex: Int = 0
        /**
         * Set around programmatic setText calls so the watcher ignores the change events they
         * raise.
         */
        private var selfUpdating = false


        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            if (selfUpdating) return

            val newLength = s?.length ?: 0
            when {
                // A shorter text, or null, counts as one backspace however many characters
                // vanished, so going from 3 to 2 clears one box.
                s == null || newLength < previousLength -> {
                    onBackspace.invoke()
                    digitBoxes[currentIndex].fillDigitBoxIfPossible(isFill = false)
                }
                // A jump of more than one, such as a paste taking length 1 to 4, is cut back to
                // the first previousLength characters without reporting anything.
                newLength - previousLength > 1 -> {
                    val trimmed = s.subSequence(0, previousLength).toString()
                    selfUpdating = true
                    input.setText(trimmed)
                    input.setSelection(trimmed.length)
                    selfUpdating = false
                }
                else -> {
                    // A growth of one, or an equal length, reports only the last character.
                    onPinChanged.invoke(s.subSequence(kotlin.math.max(0, newLength - 1), newLength))
                    digitBoxes[currentIndex].fillDigitBoxIfPossible(isFill = true)
                    // Replace the entered digits with mask characters
                    val masked = "*".repeat(input.text?.length ?: 0)
                    // After this rewrite the field holds only asterisks, so earlier digits cannot
                    // be read back from it.
                    selfUpdating = true
                    input.setText(masked)
                    input.setSelection(masked.length)
                    selfUpdating = false
                }
            }

            previousLength = input.text?.length ?: 0
        }

        /**
         * Called on the box at currentIndex. Filling an already filled box moves the index first
         * and marks the next box; an empty box is marked and then the index moves, so four digits
         * entered from empty fill boxes 0 to 3 and leave the index clamped at 3.
         */
        private fun PinSelectDigitBox?.fillDigitBoxIfPossible(isFill: Boolean) {
            if (isFill){
                if(this?.isFilled == true) {
                    currentIndex = (currentIndex + 1).coerceIn(0, 3)
                    digitBoxes[currentIndex]?.binding?.pinMaskingDot?.isVisible = true
                    digitBoxes[currentIndex]?.setupFocusAccessibilityDescription(currentIndex)
                    // isFilled is read after the dot was just shown, so this announces the
                    // selected string.
                    digitBoxes[currentIndex]?.announceForAccessibility(
                        digitBoxes[currentIndex]?.describeDigit(
                            currentIndex,
                            if(digitBoxes[currentIndex]?.isFilled == true) {
                                R.string.card_accessibility_selected
                            } else {
                                R.string.card_accessibility_deleted
                            }
                    ))
                } else {
                    digitBoxes[currentIndex]?.binding?.pinMaskingDot?.isVisible = true
                    digitBoxes[currentIndex]?.setupFocusAccessibilityDescription(currentIndex)
                    digitBoxes[currentIndex]?.announceForAccessibility(
                        digitBoxes[currentIndex]?.describeDigit(
                            currentIndex,
                                if(digitBoxes[currentIndex]?.isFilled == true) {
                                    R.string.card_accessibility_selected
                                } else {
                                    R.string.card_accessibility_deleted
                            }
                    ))
                    currentIndex = (currentIndex + 1).coerceIn(0, 3)
                }

            } else {
                // Clearing mirrors filling: an empty box steps the index back first and hides the
                // earlier box's dot, so with two digits entered the index goes from 2 to 1 and box
                // 1 is cleared.
                if(this != null && !this.isFilled) {
                    currentIndex = (currentIndex - 1).coerceIn(0, 3)
                    digitBoxes[currentIndex]?.binding?.pinMaskingDot?.isVisible = false
                    digitBoxes[currentIndex]?.setupFocusAccessibilityDescription(currentIndex)
                    digitBoxes[currentIndex]?.announceForAccessibility(
                        digitBoxes[currentIndex]?.describeDigit(
                            currentIndex,
                            if(digitBoxes[currentIndex]?.isFilled == true) {
                                R.string.card_accessibility_selected
                            } else {
                                R.string.card_accessibility_deleted
                            }
                    ))
                } else {
                    digitBoxes[currentIndex]?.binding?.pinMaskingDot?.isVisible = false
                    digitBoxes[currentIndex]?.setupFocusAccessibilityDescription(currentIndex)
                    digitBoxes[currentIndex]?.announceForAccessibility(
                        digitBoxes[currentIndex]?.describeDigit(
                            currentIndex,
                            if(digitBoxes[currentIndex]?.isFilled == true) {
                                R.string.card_accessibility_selected
                            } else {
                                R.string.card_accessibility_deleted
                            }
                    ))
                    currentIndex = (currentIndex - 1).coerceIn(0, 3)
                }

            }
        }
    }

    /**
     * The next bind creates a new watcher whose length and index start again from 0.
     */
    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        pinTextWatcher?.let {
            PinSelectContainerBinding.bind(viewHolder.itemView).pinInputHiddenBox.removeTextChangedListener(it)
        }
        pinTextWatcher = null
        digitBoxes.clear()
    }

    companion object {
        /**
         * Focuses the field and requests the soft keyboard; if no InputMethodManager can be
         * obtained, the request is skipped.
         */
        private fun showKeyboard(
            binding: PinSelectContainerBinding,
            viewHolder: ViewHolder
        ) {
            with(binding.pinInputHiddenBox) {
                requestFocus()
                (viewHolder.itemView.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
