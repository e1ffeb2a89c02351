/*
 * PersonalDetailsFunction0 is a no-argument callback for the personal-details step of a
 * credit-limit change, and its behaviour is fixed by the caseIndex given at construction. Case 0
 * validates the whole request held in the fragment's view model. It moves on to the limit step
 * only when no field failed. Cases 1 and 2 read the current income (as text) and phone number for
 * the input fields. The remaining cases open a count picker whose selection goes to
 * PersonalDetailsFunction1 cases 5 or 4. Every case reads fragment.viewModel.uiState.value.request
 * fresh on each invoke, so it sees the latest state.
 */
package se.belleto.calritix.cards.creditcardlimit

import androidx.navigation.ActionOnlyNavDirections
import kotlin.jvm.internal.Ref
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcardlimit.format.CreditLimitFormatter
import se.belleto.calritix.cards.creditcardlimit.ui.ValueSelectionBottomSheetFragment
import se.belleto.calritix.core.ui.extensions.navigateSafely

class PersonalDetailsFunction0(
    val fragment: CreditLimitChangePersonalDetailsFragment,
    val caseIndex: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Any index other than 0 to 3 falls into the children picker branch.
        return when (caseIndex) {
            0 -> {
                // One snapshot of the request is taken, so every check below judges the same state
                // even if it changes during validation.
                val changeRequest = fragment.viewModel.uiState.value.request
                // Stays true only while every field passes validation
                val isValid = Ref.BooleanRef()
                isValid.element = true
                val monthlyIncomeBeforeTax = changeRequest.monthlyIncomeBeforeTax
                // A missing income gives the "not entered" message and a value of zero or below
                // gives the "invalid" one. For example, 0 yields the invalid message and 25000
                // yields null.
                val incomeError = if (monthlyIncomeBeforeTax == null) {
                    fragment.getString(R.string.card_change_credit_limit_error_generic_non_entered)
                } else if (monthlyIncomeBeforeTax <= 0) {
                    fragment.getString(R.string.card_change_credit_limit_monthly_income_error_invalid)
                } else {
                    null
                }
                // The checks run one after another without returning early, so every failing field
                // shows its error in a single pass rather than only the first one.
                if (incomeError != null) {
                    fragment.setupMonthlyIncomeField(incomeError)
                    CreditLimitChangePersonalDetailsFragment.markInvalid(isValid, fragment, fragment.incomeSection)
                }
                // All unselected pickers share this one message.
                val nonSelectedError = fragment.getString(R.string.card_change_credit_limit_error_generic_non_selected)
                if (changeRequest.employmentType == null) {
                    fragment.setupEmploymentPickerSection(error = nonSelectedError)
                    CreditLimitChangePersonalDetailsFragment.markInvalid(isValid, fragment, fragment.employmentSection)
                }
                if (changeRequest.housingType == null) {
                    fragment.setupHousingPickerSection(error = nonSelectedError)
                    CreditLimitChangePersonalDetailsFragment.markInvalid(isValid, fragment, fragment.housingSection)
                }
                if (changeRequest.numberOfAdultsInHousehold == null) {
                    fragment.setupAdultsPickerSection(error = nonSelectedError)
                    CreditLimitChangePersonalDetailsFragment.markInvalid(isValid, fragment, fragment.adultsSection)
                }
                if (changeRequest.numberOfChildrenInHousehold == null) {
                    fragment.setupChildrenPickerSection(error = nonSelectedError)
                    CreditLimitChangePersonalDetailsFragment.markInvalid(isValid, fragment, fragment.childrenSection)
                }
                // The phone check uses the same validatePhoneNumber that PersonalDetailsFunction1
                // case 9 calls.
                val phoneNumberError = fragment.validatePhoneNumber(changeRequest.phoneNumber)
                if (phoneNumberError != null) {
                    fragment.setupPhoneNumberField(phoneNumberError)
                    CreditLimitChangePersonalDetailsFragment.markInvalid(isValid, fragment, fragment.phoneSection)
                }
                // Navigation happens only if none of the six checks marked the form invalid;
                // otherwise the screen stays with the errors shown.
                if (isValid.element) {
                    fragment.navigateSafely(ActionOnlyNavDirections(R.id.toLimitFragment))
                }
                Unit
            }
            1 -> {
                val monthlyIncomeBeforeTax = fragment.viewModel.uiState.value.request.monthlyIncomeBeforeTax
                // The safe call keeps a null income as null rather than turning it into text.
                monthlyIncomeBeforeTax?.toString()
            }
            2 -> fragment.viewModel.uiState.value.request.phoneNumber
            3 -> {
                // Adults range from 1 to 4, and 4 is labelled by formatHouseholdCount as "four or
                // more". The chosen count goes to PersonalDetailsFunction1 case 5, which stores it
                // as the adults count.
                val range = IntRange(1, 4)
                val onSelected = PersonalDetailsFunction1(fragment, 5)
                ValueSelectionBottomSheetFragment(
                    R.string.card_change_credit_limit_adults_in_household,
                    range.toList(),
                    CreditLimitFormatter::formatHouseholdCount,
                    { count: Int -> onSelected(count) }
                ).showNow(fragment.childFragmentManager, "OAK_BOTTOM_SHEET")
                Unit
            }
            else -> {
                // Children range from 0 to 4, and the choice is routed to PersonalDetailsFunction1
                // case 4.
                val range = IntRange(0, 4)
                val onSelected = PersonalDetailsFunction1(fragment, 4)
                ValueSelectionBottomSheetFragment(
                    R.string.card_change_credit_limit_children_in_household,
                    range.toList(),
                    CreditLimitFormatter::formatHouseholdCount,
                    { count: Int -> onSelected(count) }
                ).showNow(fragment.childFragmentManager, "OAK_BOTTOM_SHEET")
                Unit
            }
        }
    }
}
