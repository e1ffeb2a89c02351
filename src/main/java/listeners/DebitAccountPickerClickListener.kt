package listeners

import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.EnterDetailsFragment
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.RequestCache
import se.belleto.calritix.ui.picker.OakPicker

/**
 * Click listener chosen by [kind]. Kind 7: the open account details page's debit account picker lists the
 * customer's debit accounts from the bank's base info, and the one picked becomes the logic's debit account.
 */
class DebitAccountPickerClickListener(
    private val kind: Int,
    private val fragment: EnterDetailsFragment,
    private val cache: RequestCache?,
    private val logic: OpenAccountLogic?,
    private val picker: OakPicker,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            7 -> {
                val accounts = cache?.baseInfoRequest?.currentData()?.debitAccounts.orEmpty()
                MaterialAlertDialogBuilder(fragment.requireContext(), R.style.OakAlertDialogTheme)
                    .setTitle(R.string.oia_debit_account)
                    .setItems(accounts.map { "${it.getName()} ${it.accountNumber}" }.toTypedArray()) { _, which ->
                        picker.setErrorState(false)
                        logic?.stepState?.value = accounts[which]
                        logic?.responseData?.value = true
                    }
                    .show()
            }
        }
    }
}
