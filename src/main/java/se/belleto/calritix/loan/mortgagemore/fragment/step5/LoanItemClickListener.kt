/*
 * Handles a pick in one of two dropdowns on the add-other-loan screen. It writes the chosen item's
 * id into the fragment, refreshes the fragment's views for a lender pick, and then resets
 * accessibility focus on the dropdown.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.extensions.resetAccessibilityFocus

class LoanItemClickListener(
    private val fragment: MortgageMoreAddOtherLoanOrCreditFragment,
    private val autoCompleteView: AutoCompleteTextView,
    private val listKind: Int
) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        // 0 is the loan type list, any other value the lender list
        when (listKind) {
            0 -> {
                // A null item or id from the adapter passes through to setLoanType as null.
                fragment.setLoanType(fragment.loanTypeAdapter.getItem(position)?.id)
            }
            else -> {
                fragment.selectedLoanLender = fragment.loanLenderAdapter.getItem(position)?.id
                // Picking a lender clears any savings bank chosen before and restores the main
                // savings-bank hint, so no bank from an earlier lender stays selected.
                fragment.selectedSavingsBank = null

                fragment.binding?.savingsBankInputLayout?.hint =
                    fragment.getString(R.string.mortgage_more_add_other_loan_or_credits_savings_bank_main)
                // The false argument sets the label without filtering the dropdown's list.
                fragment.binding?.lenderDropdown?.setText(fragment.selectedLoanLender?.let { fragment.getString(it.label) }, false)
                fragment.binding?.lenderInputLayout?.error = null

                fragment.updateViews()
            }
        }

        // Runs for both lists, after the selection has been stored.
        autoCompleteView.resetAccessibilityFocus()
    }
}
