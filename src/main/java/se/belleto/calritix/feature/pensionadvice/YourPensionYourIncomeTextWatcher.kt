/*
 * Only afterTextChanged acts, once per edit after the text has changed; the two other callbacks do
 * nothing.
 */
package se.belleto.calritix.feature.pensionadvice

import android.text.Editable
import android.text.TextWatcher

/** Typing an income clears the error that continuing without one showed. */
class YourPensionYourIncomeTextWatcher(private val fragment: YourPensionYourIncomeFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The ?. chain does nothing while the fragment's binding is null.
        fragment.binding?.incomeBeforeTaxInputLayout?.error = null
    }
}
