/*
 * Holds the picker's accounts, the current choice (null when none is chosen) and an optional
 * validation error.
 */
package se.belleto.calritix.cards.ordernewcard.accountselection.ui

import se.belleto.calritix.cards.ordernewcard.model.ui.AccountUiModel

data class SelectAccountUiState(
    val accounts: List<AccountUiModel>,
    val selectedAccount: AccountUiModel?,
    val noSelectedAccountError: ValidationError?
)
