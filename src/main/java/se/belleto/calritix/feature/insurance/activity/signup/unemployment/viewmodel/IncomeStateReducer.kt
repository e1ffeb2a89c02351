/*
 * A pure reducer that builds the next income-step state from the old state and an action, always
 * by copying the old state. A decision change resets the income and errors, a no-changes action
 * swaps in a single error, and every other action returns the old state as it is.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.LocalGeneralError

internal object IncomeStateReducer : (SignUpUnemploymentIncomeState, SignUpUnemploymentIncomeAction) -> SignUpUnemploymentIncomeState {
    override fun invoke(
        oldState: SignUpUnemploymentIncomeState,
        action: SignUpUnemploymentIncomeAction
    ) = when (action) {
        is SignUpUnemploymentIncomeAction.UpdateAciDecision -> {
            // Income becomes empty and errors become an empty list, so only the decision inside
            // details carries over from the action.
            oldState.copy(
                income = "",
                details = oldState.details.copy(aciDecision = action.aciDecision),
                errors = emptyList()
            )
        }
        is SignUpUnemploymentIncomeAction.UpdateErrorState -> {
            // Replaces any earlier errors with one no-changes error whose second argument is
            // empty.
            oldState.copy(
                errors = listOf(
                    LocalGeneralError(
                        R.string.healthlife_insurance_edit_unemployment_no_changes,
                        ""
                    )
                )
            )
        }
        else -> oldState
    }
}
