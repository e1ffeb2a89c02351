/*
 * Reacts to values delivered to the add-loan-credit screen, and the kind chosen at construction
 * decides how the argument is read. Kind 0 takes an UCLOtherLoansState and refreshes the form from
 * it: the loading flag, the loan-type dropdown, the info text, the lender field, the surety text
 * and the call-us list. Any other kind takes a String, the lender chosen in the list picker. It
 * clears the lender error and shows that name.
 */
package se.belleto.calritix.lending.ucl.presentation.step5

import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.feature.youthtoadult.ListItemClickAction
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class AddLoanCreditObserver(
    private val fragment: UCLAddLoanCreditFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(args: Any?) {
        when (kind) {
            // Renders the other-loans state
            0 -> {
                // For kind 0 the argument must be an UCLOtherLoansState, otherwise the cast throws
                // a ClassCastException.
                val state = args as UCLOtherLoansState
                val suretyText = state.surety
                fragment.setLoading(state.loading)
                val loans = state.loans
                val types = state.types
                val context = fragment.requireContext()
                // Only loans with a non-blank display name become dropdown entries, and they keep
                // the state's order.
                val names = loans
                    .filter { !it.displayName.isNullOrBlank() }
                    .map { it.displayName }
                val adapter = ArrayAdapter(context, R.layout.ucl_list_item, R.id.item, names)
                val editText = fragment.binding?.loanTypeInputLayout?.editText
                val view = editText as AutoCompleteTextView
                view.setAdapter(adapter)
                // The item click listener gets the same types and loans that this state rendered.
                view.onItemClickListener = LoanTypeItemClickListener(fragment, types, loans)
                fragment.binding?.let { binding ->
                    val messageRes = if (fragment.formViewModel.form.value.coApplicant != null) {
                        R.string.loan_ucl_other_loans_add_loan_info_message_co_app
                    } else {
                        R.string.loan_ucl_other_loans_add_loan_info_message_single
                    }
                    binding.infoMessage.setContentText(
                        fragment.getString(messageRes, (BankConfigStore.current() as BankRuntimeConfig).bankName()),
                    )
                }
                // The loan is looked up by the text already in the loan-type input, so the lender
                // field is refreshed for whatever type is entered. A name with no match passes a
                // null id.
                val loan = fragment.otherLoansViewModel.findLoanByName(
                    fragment.binding?.loanTypeInput?.text.toString(),
                )
                fragment.updateLenderField(types, loan?.id)
                fragment.updateForm()
                val suretyInfo = fragment.getString(R.string.loan_ucl_other_loans_add_loan_surety_info, suretyText)
                fragment.binding?.suretyInfo?.setContentText(suretyInfo)
                fragment.binding?.suretyList?.setAdapter(fragment.suretyAdapter)
                // The call-us list is rebuilt on every state update and holds exactly one item.
                val items = ArrayList<OakListItem>()
                val callUsText: TextConfig = MaxTextConfig.create(
                    OakText(fragment.getString(R.string.loan_ucl_other_loans_add_loan_surety_call_us)),
                )
                val phoneText: TextConfig = androidx.compose.material3.internal.h.s(0, 2, suretyText)
                items.add(
                    OakListItem(
                        icon = R.drawable.oak_ic_smartphone,
                        title = callUsText,
                        subtitle = phoneText,
                        onClick = ListItemClickAction(12, state, fragment),
                    ),
                )
                fragment.callUsAdapter.setItems(items, true)
            }

            // Receives the lender picked in the list picker
            else -> {
                val value = args as String
                // The earlier validation error is cleared before the chosen name is shown, since a
                // lender has now been picked.
                fragment.binding?.lenderInputLayout?.error = null
                fragment.binding?.lenderText?.text = value
            }
        }
    }
}
