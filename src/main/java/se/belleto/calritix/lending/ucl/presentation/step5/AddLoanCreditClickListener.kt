/*
 * Handles clicks on the add-loan-credit screen, and the kind passed at construction decides the
 * action. Kind 0 builds a sorted list of bank names and opens the list picker with the current
 * lender text preselected. It then registers an AddLoanCreditObserver of kind 1, so the picked
 * name is written back to the lender field. Any other kind records a cancel click and navigates
 * up.
 */
package se.belleto.calritix.lending.ucl.presentation.step5

import android.view.View
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lending.ucl.analytics.click.UCLClickAnalytics
import se.belleto.calritix.lending.ucl.presentation.common.picker.UCLListPickerConfig
import se.belleto.calritix.lending.ucl.presentation.common.picker.UCLListPickerResult

class AddLoanCreditClickListener(
    private val fragment: UCLAddLoanCreditFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val title = R.string.loan_ucl_other_loans_add_loan_savings_bank_dialog_title
                val searchHint = R.string.loan_ucl_other_loans_add_loan_savings_bank_dialog_search_bar
                // Banks of the first lender that has more than one, excluding the user's own bank
                val items = fragment.otherLoansViewModel.state.value?.types
                    ?.firstOrNull { it.banks.size > 1 }
                    ?.banks
                    ?.filter {
                        // Null or blank names are dropped, and so is the current session's bank.
                        // For example, banks A, B and the user's own bank C yield only A and B.
                        !it.displayName.isNullOrBlank() &&
                            it.bankId != sessionStore.currentSession().bankId
                    }
                    ?.map {
                        it.displayName ?: ""
                    }
                    ?.sorted() ?: emptyList()
                val fromString = fragment.binding?.lenderText?.text.toString()
                val from = UCLListPickerConfig(
                    title,
                    searchHint,
                    null,
                    items,
                    fromString,
                )
                fragment.navigate(UCLAddLoanCreditFragmentDirections.ActionToUclListPicker(from))
                // Kind 1 makes the observer read the picker result as a lender name string.
                UCLListPickerResult.listen(fragment, AddLoanCreditObserver(fragment, 1))
            }

            else -> {
                UCLClickAnalytics.CANCEL_OTHER_LOAN_MODAL.trackUclClick()
                fragment.findNavController().navigateUp()
            }
        }
    }
}
