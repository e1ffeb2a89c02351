/*
 * Lets one function type serve two section events, chosen by a branch index fixed at construction,
 * and writes the result into the section or its view model.
 */
package se.belleto.calritix.feature.quatevio.sections

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.quatevio.model.AmountAccountValue

class QuateVioKycRadioGroupSectionCallback(
    private val section: QuateVioKycRadioGroupSection,
    private val branch: Int
) : Function1<Any?, Unit> {
    // Branch 0 stores the chosen payment account amount, any other branch shows or clears the unanswered-question error
    override fun invoke(it: Any?) {
        // In other branches, null or false passes null to setError, which clears the message; only
        // true sets it.
        when (branch) {
            // Here the argument is cast to AmountAccountValue, so any other type throws
            // ClassCastException.
            0 -> {
                (it as AmountAccountValue).let { amountAccountValue ->
                    section.viewModel.amountPaymentAccount = amountAccountValue.value
                    // Clearing the flag once an amount is picked hides a validation error that was
                    // shown before.
                    section.viewModel.showValidationError.value = false
                }
            }
            else -> section.setError(if ((it as Boolean?) == true) R.string.child_services_you_need_to_answer_the_question_before_continue else null)
        }
    }
}
