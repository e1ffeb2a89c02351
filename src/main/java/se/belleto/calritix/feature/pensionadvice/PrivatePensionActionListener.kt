package se.belleto.calritix.feature.pensionadvice

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.advisorycommon.extensions.openLinkInBrowser

/**
 * The actions of the private pension page, told apart by [kind]: 0 opens My Pension (signed on where
 * the bank allows it), 1 reads about private pension savings, 2 keeps an amount the customer confirmed
 * in the "is this correct?" dialog, 3 goes back to editing it.
 */
class PrivatePensionActionListener(
    private val fragment: YourPensionPrivatePensionFragment,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> fragment.startSingleSignOn()
            1 -> fragment.openLinkInBrowser(fragment.getString(R.string.your_pension_private_pension_url))
            2 -> fragment.saveAmount()
            else -> fragment.binding?.privatePensionInputEditText?.requestFocus()
        }
    }
}
