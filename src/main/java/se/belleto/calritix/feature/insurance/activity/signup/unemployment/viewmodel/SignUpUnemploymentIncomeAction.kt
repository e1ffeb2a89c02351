/*
 * A closed set of actions for the income step of the unemployment sign-up: edit the income, change
 * the decision with optional input, fetch the income, continue, or flag that nothing changed.
 */
package se.belleto.calritix.feature.insurance.activity.signup.unemployment.viewmodel

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.edit.unemployment.viewmodel.AciDecision

sealed interface SignUpUnemploymentIncomeAction {

    data class UpdateIncome(val income: String) : SignUpUnemploymentIncomeAction
    data class UpdateAciDecision(val aciDecision: AciDecision, val input: String?) : SignUpUnemploymentIncomeAction

    data object FetchIncome : SignUpUnemploymentIncomeAction
    data object Continue : SignUpUnemploymentIncomeAction

    @Suppress("DataClassPrivateConstructor")
    data class UpdateErrorState private constructor(
        @StringRes val error: Int
    ) : SignUpUnemploymentIncomeAction {

        /**
         * The public constructor sets the no-changes text, the same string the reducer puts into
         * state for this action.
         */
        constructor() : this(R.string.healthlife_insurance_edit_unemployment_no_changes)
    }
}
