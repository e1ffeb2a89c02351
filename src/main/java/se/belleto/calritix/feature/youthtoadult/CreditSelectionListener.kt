package se.belleto.calritix.feature.youthtoadult

import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

/**
 * An observer; [index] picks what a new value does with [first] and [second]:
 * 13, a power-of-attorney item's error state: [first], its error line, shows while the value is true.
 */
class CreditSelectionListener(
    private val index: Int,
    private val first: Any?,
    private val second: Any?
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (index) {
            13 -> (first as OakErrorMessage).apply {
                errorText = OakText(R.string.child_services_power_of_attorney_error_text)
                isErrorState = value == true
            }
        }
    }
}
