/*
 * Gives the navigation from the pension choice to its dialog as NavDirections with no arguments;
 * the class can't be created, so callers use the companion function.
 */
package se.belleto.calritix.feature.pensionadvice

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class SelectPensionFragmentDirections private constructor() {
    companion object {
        /** The list of the customer's insurances, over the choice. */
        fun actionSelectPensionFragmentToSelectPensionDialogFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_selectPensionFragment_to_selectPensionDialogFragment)
    }
}
