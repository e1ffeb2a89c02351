/*
 * Opens the shared list dialog with its default settings, filled from the given account adapter
 * and titled with the select-account string, and returns the AlertDialog that the helper produces.
 */
package se.belleto.calritix.feature.monthlysavings.ui.extensions

import android.content.Context
import androidx.appcompat.app.AlertDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.ui.adapter.AccountAdapter
import se.belleto.calritix.savingsinvestments.extensions.showListDialogWithDefaults
import se.belleto.calritix.ui.utils.OakText

fun Context.showAccountSelectionDialog(adapter: AccountAdapter): AlertDialog {
    return showListDialogWithDefaults(
        context = this,
        adapter = adapter,
        title = OakText(R.string.generic_select_account)
    )
}
