package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common

import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.AvailableAccount
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The account's row of the account list: its name and number; a tap calls [onClick]. */
internal fun AvailableAccount.toAccountListItem(onClick: () -> Unit) = OakListItem(
    firstLineConfig = TextConfig(OakText(name.orEmpty())),
    secondLineConfig = TextConfig(OakText(accountNumber.orEmpty())),
    onItemClick = onClick,
)
