/*
 * Builds the confirmation texts and pickers for transferring holdings. Two helpers turn
 * ConfirmDialogDetails into message strings. One dialog lists TransferAccount rows, marks the
 * current choice with a checked radio icon and reports a tapped row through a callback. Another
 * edits a fund's percentage and returns the typed text when saved. Each dialog inflates its view,
 * builds the dialog, wires callbacks that also dismiss it, then shows it; isinPattern is shared
 * with IsinTextWatcher.
 */
package se.belleto.calritix.feature.evtaren.udf.ui.external.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.evtaren.udf.ui.model.ConfirmDialogDetails
import se.belleto.calritix.feature.evtaren.udf.ui.model.TransferAccount
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.text.OakDetailHeader
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

// Two letters, nine letters or digits, then a check digit.
val isinPattern: Regex = Regex("^[a-zA-Z]{2}[a-zA-Z0-9]{9}\\d$")

fun Context.closeAccountDetailsMessage(
        details: ConfirmDialogDetails
): String {
    // A null closeAccount counts as no, because only an explicit true picks the yes string.
    val yesOrNo = if (details.closeAccount == true) this.getString(R.string.generic_yes) else this.getString(R.string.generic_no)
    return this.getString(
            R.string.transfer_holdings_transfer_type_confirmation_dialog_close_account_details,
            yesOrNo
    )
}

/**
 * Returns null for zero or negative counts so callers can drop the line. For example, 3 transfers
 * at 500 gives the multiple-transfer text with "500" as plain digits, while exactly 1 transfer
 * uses the first transfer's fund name instead.
 */
fun sellOfFundsMessage(
        transfersToSellOfFunds: Int,
        context: Context,
        amountPerTransactionWithCurrency: Int,
        details: ConfirmDialogDetails
): String? {
    return if (transfersToSellOfFunds > 1) {
        context.getString(
                R.string.transfer_holdings_transfer_type_confirmation_dialog_sell_of_funds_multiple,
                amountPerTransactionWithCurrency.toString()
        )
    } else if (transfersToSellOfFunds == 1) {
        // If transfers is null or empty, the fund name passed as the format argument is null.
        context.getString(
                R.string.transfer_holdings_transfer_type_confirmation_dialog_sell_of_funds,
                details.transfers?.firstOrNull()?.fundName
        )
    } else null
}

fun showChooseAccountDialog(
    context: Context,
    transferAccounts: List<TransferAccount>,
    currentSelectedAccount: TransferAccount?,
    onAccountSelected: (TransferAccount) -> Unit
) {
    // The layout's root view must be a RecyclerView, or this cast throws.
    val recyclerView = (LayoutInflater.from(context).inflate(
        R.layout.to_account_dialog,
        null,
        false
    ) as RecyclerView)

    // The dialog is created before the rows so each row's click lambda can capture it and dismiss
    // it.
    val dialog = MaterialAlertDialogBuilder(context, R.style.OakAlertDialogTheme)
        .setView(recyclerView)
        .setTitle(R.string.transfer_holdings_overview_choose_account)
        .setNegativeButton(R.string.generic_cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
        .create()

    val adapter = GroupAdapter<GroupieViewHolder>()

    val accountItems: List<OakListItem> = transferAccounts.map { account ->
        val selectedDrawable =
            if (currentSelectedAccount?.id == account.id) {
                R.drawable.oak_ic_radio_button_checked
            } else {
                R.drawable.oak_ic_radio_button_unchecked
            }
        OakListItem(
            leftDrawable = selectedDrawable,
            firstLineConfig = TextConfig(OakText(text = account.name), null),
            secondLineConfig = TextConfig(OakText(text = account.fullyFormattedNumber), null),
            onItemClick = {
                onAccountSelected(account)
                dialog.dismiss()
            }
        )
    }

    // All rows go into one Section with no header.
    adapter.add(Section(null, accountItems))

    recyclerView.setAdapter(adapter)

    // There is no positive button: choosing happens only by tapping a row, which fires the
    // callback and then closes the dialog.
    dialog.show()
}

fun showChangePercentDialog(
    context: Context,
    percentage: String,
    fundName: String,
    onChangedListener: (String) -> Unit
) {
    val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_change_fund_percent, null)
    val layout = dialogView.findViewById<TextInputLayout>(R.id.input_layout)
    // Assigning the array replaces any filters the field already had.
    layout.editText?.filters = arrayOf(MinMaxInputFilter(100))
    // The initial text is set before the watcher is attached, so the watcher does not see this
    // first value.
    layout.editText?.setOakText(OakText(text = percentage))
    layout.editText?.addTextChangedListener(ChangePercentTextWatcher(layout))
    dialogView.findViewById<OakDetailHeader>(R.id.dialog_fund_name).text = fundName

    // The positive button gets a null listener here; show() is needed first because getButton
    // returns the button only after the dialog is shown.
    val dialog = MaterialAlertDialogBuilder(context, R.style.OakAlertDialogTheme)
        .setView(dialogView)
        .setPositiveButton(R.string.generic_save, null)
        .setNegativeButton(R.string.generic_cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
        .show()

    // The positive button gets its own listener so the dialog is not closed automatically.
    InstrumentationCallbacks.q(dialog.getButton(AlertDialog.BUTTON_POSITIVE)) {
        // The field's current text is passed on as it stands, and closing is done explicitly after
        // the callback.
        onChangedListener(layout.editText?.text.toString())
        dialog.dismiss()
    }
}
