/*
 * Handles two observer callbacks of the child personal number step, with caseIndex choosing the
 * branch. Case 0 reacts to a Boolean by resetting savedIsChildInformationLoaded and, only when a
 * name is stored, moving on to the amount step. Any other index treats its argument as price data
 * for the price section.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.view.PriceSection

// caseIndex 0 moves on to the amount step once child information is loaded; any other index updates the price section.
class ChildPersonalNumberLambda(val fragment: InsuranceSignUpChildPersonalNumberFragment, val caseIndex: Int) : Function1<Any?, Unit>{
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                // The non-null cast throws on null, so this branch expects a definite value. False
                // does nothing.
                if (p1 as Boolean) {
                    // Writes false before checking the name, so the flag is reset whether or not
                    // navigation follows.
                    fragment.childViewModel().savedStateHelper.run {
                        set(false, "savedIsChildInformationLoaded")

                        // With true but no savedName, the flag is still reset and the user stays
                        // on this step.
                        if ((get("savedName") as String?) != null) {
                            fragment.navigate(ActionOnlyNavDirections(R.id.toAmountFragment))
                        }
                    }
                }
            }
            else -> {
                (fragment.priceSection.value as PriceSection).priceSectionUiData = p1 as PriceSectionUiData
            }
        }
    }
}
