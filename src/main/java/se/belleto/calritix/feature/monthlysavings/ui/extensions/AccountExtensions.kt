/*
 * Maps an optional monthly-savings account to a picker row. A real account gives a filled row, and
 * a missing account gives a choose-account placeholder. The name, the formatted account number and
 * the formatted balance feed the row's label, description and value lines. The same values are
 * joined into one screen-reader description for the whole row.
 */
package se.belleto.calritix.feature.monthlysavings.ui.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

/**
 * For a null account, the label is the choose-account prompt and the value line is left out. A
 * non-null errorRes adds an error message to the row, and the click listener is passed through
 * unchanged.
 */
internal fun accountToPickerItem(
    account: Account?,
    selected: Boolean,
    errorRes: Int?,
    clickListener: (() -> Unit)?
): OakPickerItem {
    // Null when there is no account or the account has no amount. That null also drops the value
    // line and the amount part of the spoken description.
    val accountAmountFormatted = account?.let {
        it.amount?.let { amount ->
            Convert.numberFormat.format(amount.toDouble())
        }
    }

    val primaryDescription = account?.name
        ?: ResourcesUtil.getString(R.string.sni_monthly_savings_account_choose_account)

    val accountNumberFormatted = account?.fullyFormattedNumber

    // Each part ends with a newline. The account number and the amount are appended only when
    // present, so for a null account the description is just the prompt followed by one newline.
    val containerContentDescription = buildString {
        append(primaryDescription)
        append('\n')
        accountNumberFormatted?.let { accountNumberFormatted ->
            append(
                ContentDescription.formatWithPrefix(
                    accountNumberFormatted,
                    AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER
                )
            )
            append('\n')
        }
        accountAmountFormatted?.let { accountAmountFormatted ->
            append(ContentDescription.formatAmount(accountAmountFormatted, true))
            append('\n')
        }
    }

    // The first argument is the generic empty string resource. Every text config sets maxLines to
    // Integer.MAX_VALUE, so none of them is cut to a fixed line count.
    return OakPickerItem(
        OakText(R.string.generic_empty),
        label = OakPickerItem.TextConfig(
            text = primaryDescription.toOakText(),
            maxLines = Integer.MAX_VALUE
        ),
        description = OakPickerItem.TextConfig(
            text = accountNumberFormatted.toOakText(),
            maxLines = Integer.MAX_VALUE
        ),
        value = accountAmountFormatted?.let {
            // The visible value wraps the formatted amount in the amount format resource, while
            // the spoken description above uses the bare formatted amount with its own formatter.
            OakPickerItem.TextConfig(
                text = OakText(
                    ResourcesUtil.getFormattedString(
                        R.string.generic_amount_sek_format,
                        accountAmountFormatted
                    )
                ),
                maxLines = Integer.MAX_VALUE
            )
        },
        errorMessageConfig = errorRes?.let {
            OakErrorMessage.TextConfig(
                text = errorRes.toOakTextOrEmpty(),
                contentDescription = null
            )
        },
        selected = selected,
        contentDescription = containerContentDescription.toOakText(),
        onClickListener = clickListener
    )
}
