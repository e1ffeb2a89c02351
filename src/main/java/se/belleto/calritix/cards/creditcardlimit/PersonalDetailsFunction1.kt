/*
 * PersonalDetailsFunction1 is a one-argument callback whose caseIndex picks what to do with the
 * argument. It either produces label text, returns a validation error (or null when valid), or
 * sends the input to the view model through handleAction. The cases come in groups: 0 and 1 label
 * and store housing, 6 and 7 employment, 2 and 3 store and check income, and 8, 9 and the default
 * store, check and describe a phone number. Cases 4 and 5 take the counts picked in
 * PersonalDetailsFunction0. The argument is cast with as, so a value of the wrong type throws
 * ClassCastException.
 */
package se.belleto.calritix.cards.creditcardlimit

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.creditcardlimit.model.EmploymentType
import se.belleto.calritix.cards.creditcardlimit.model.HousingType
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeAction
import se.belleto.calritix.common.extensions.isNumeric

class PersonalDetailsFunction1(
    val fragment: CreditLimitChangePersonalDetailsFragment,
    val caseIndex: Int
) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val type = obj as HousingType
                fragment.getString(type.textResId)
            }
            1 -> {
                val type = obj as HousingType
                fragment.viewModel.handleAction(CreditLimitChangeAction.SelectHousingType(type))
                // Picking a value removes any error that an earlier validation put on this
                // section.
                fragment.clearFieldError(fragment.housingSection)
                Unit
            }
            2 -> {
                val inputIncome = obj as String
                // Non-numeric text is stored as a null income, which the full validation in
                // PersonalDetailsFunction0 then reports as "not entered".
                val income = if (inputIncome.isNumeric()) inputIncome.toInt() else null
                fragment.viewModel.handleAction(CreditLimitChangeAction.EnterMonthlyIncome(income))
                Unit
            }
            3 -> {
                val inputIncome = obj as String
                // Blank input gives "not entered", while non-numeric input or a number of zero or
                // below gives "invalid". For example, "abc" and "0" both return the invalid
                // message and "30000" returns null.
                if (inputIncome.isBlank()) {
                    fragment.getString(R.string.card_change_credit_limit_error_generic_non_entered)
                } else if (inputIncome.isNumeric()) {
                    if (inputIncome.toInt() <= 0) {
                        fragment.getString(R.string.card_change_credit_limit_monthly_income_error_invalid)
                    } else {
                        null
                    }
                } else {
                    fragment.getString(R.string.card_change_credit_limit_monthly_income_error_invalid)
                }
            }
            4 -> {
                val count = obj as Int
                // The count arrives from the children picker, whose values run from 0 to 4.
                fragment.viewModel.handleAction(CreditLimitChangeAction.SelectChildrenInHousehold(count))
                fragment.clearFieldError(fragment.childrenSection)
                Unit
            }
            5 -> {
                val count = obj as Int
                // The count arrives from the adults picker, whose values run from 1 to 4.
                fragment.viewModel.handleAction(CreditLimitChangeAction.SelectAdultsInHousehold(count))
                fragment.clearFieldError(fragment.adultsSection)
                Unit
            }
            6 -> {
                val type = obj as EmploymentType
                fragment.getString(type.textResId)
            }
            7 -> {
                val type = obj as EmploymentType
                fragment.viewModel.handleAction(CreditLimitChangeAction.SelectEmploymentType(type))
                fragment.clearFieldError(fragment.employmentSection)
                Unit
            }
            8 -> {
                val inputPhoneNumber = obj as String
                fragment.viewModel.handleAction(CreditLimitChangeAction.EnterPhoneNumber(inputPhoneNumber))
                Unit
            }
            9 -> {
                val inputPhoneNumber = obj as String
                fragment.validatePhoneNumber(inputPhoneNumber)
            }
            else -> {
                // The default branch covers every index above 9 and builds a spoken description of
                // the phone number for accessibility.
                val inputPhoneNumber = obj as String
                CardsAccessibility.phoneNumberContentDescription(fragment.requireContext(), inputPhoneNumber)
            }
        }
    }
}
