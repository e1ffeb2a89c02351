package se.belleto.calritix.cards.cardactivation.util

import android.text.Editable
import android.text.TextWatcher
import se.belleto.calritix.cards.cardactivation.ExpiryDateInputEvent
import se.belleto.calritix.cards.cardactivation.ExpiryDateUpdateInput

/**
 * Keeps the expiry date field as MM/ÅÅ: at most four digits, a slash after the month once the year is begun.
 * Each edit calls [onInputChanged] and hands the formatted value to [updateInput].
 */
class ExpiryDateTextWatcher(
    private val onInputChanged: () -> Unit,
    private val updateInput: ExpiryDateUpdateInput
) : TextWatcher {

    private var formatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        val digits = s.filter { it.isDigit() }.take(4)
        val formatted = if (digits.length > 2) "${digits.take(2)}/${digits.drop(2)}" else digits.toString()
        if (formatted != s.toString()) {
            formatting = true
            s.replace(0, s.length, formatted)
            formatting = false
        }
        onInputChanged()
        updateInput(ExpiryDateInputEvent.OnValueChanged(formatted))
    }
}
