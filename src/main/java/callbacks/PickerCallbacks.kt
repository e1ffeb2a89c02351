/*
 * On a tap, lists the accounts then held in userData's fromAccounts in an alert dialog, each
 * labelled with name, balance and currency; the chosen account is stored in selectedAccount and
 * refreshTrigger is then fired.
 */
package callbacks

import android.view.View
import androidx.appcompat.app.AlertDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.deposit.groupie.FromAccountPickerItem
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositLogic
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositViewModel
import se.belleto.calritix.feature.investmentAccount.deposit.model.UserData

/** A tap on the deposit's from-account picker: lists the accounts the bank offers; the one chosen is kept in [userData]. */
class PickerCallbacks(
    private val viewModel: InvestmentAccountDepositViewModel?,
    private val item: FromAccountPickerItem,
    private val userData: UserData?,
    private val logic: InvestmentAccountDepositLogic?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The list is read once, at tap time; with no userData or no value yet, the dialog opens
        // with no rows.
        val accounts = userData?.fromAccounts?.value.orEmpty()
        AlertDialog.Builder(view.context)
            .setTitle(R.string.generic_select_account)
            .setItems(accounts.map { "${it.getName()} (${it.balance} ${it.currency})" }.toTypedArray()) { _, which ->
                userData?.selectedAccount?.value = accounts[which]
                // Fired after selectedAccount is set, so anything that reacts to the trigger finds
                // the new account already stored.
                userData?.refreshTrigger?.value = Unit
            }
            .show()
    }
}
