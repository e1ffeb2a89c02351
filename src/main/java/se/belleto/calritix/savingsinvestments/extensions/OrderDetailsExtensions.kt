package se.belleto.calritix.savingsinvestments.extensions

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.xwray.groupie.GroupAdapter
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount
import se.belleto.calritix.ui.utils.OakText

/** The amount with its currency, e.g. "1 500,00 SEK"; "—" when there is none. */
fun Amount?.formatAmount(): String =
    this?.value?.let { "${Convert.formattedNumberWithTwoDecimals(it)} ${currency.orEmpty()}".trim() } ?: "—"

/** The value as an amount without currency; "—" when there is none. */
fun Double?.toFormattedString(): String = this?.let { Convert.formatAmount(it) } ?: "—"

/** The date part (yyyy-MM-dd) of the bank's date and time; "—" when there is none. */
fun String?.toDateShort(): String = this?.takeIf { it.length >= 10 }?.substring(0, 10) ?: "—"

/**
 * Shows [adapter]'s items in the savings screens' list dialog, with [titleText] and the buttons given. The dialog's
 * buttons have one style, so [isPositiveWarning] draws no other.
 */
@Suppress("UNUSED_PARAMETER")
fun showListDialogWithDefaults(
    context: Context,
    adapter: GroupAdapter<*>,
    titleText: OakText,
    positiveButtonText: OakText? = null,
    isPositiveWarning: Boolean = false,
    negativeButtonText: OakText? = null,
    onPositiveButtonClick: (() -> Unit)? = null,
): AlertDialog = context.showListDialog(
    adapter = adapter,
    title = titleText,
    posText = positiveButtonText,
    negText = negativeButtonText,
    posClickListener = onPositiveButtonClick,
)
