/*
 * Adds the home screen's two list items to a lazy list: accounts, then transactions. Each item
 * gets the part of HomeState it draws, plus the same action callback and modifier.
 */
package se.belleto.calritix.feature.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import se.belleto.calritix.feature.home.model.HomeAction
import se.belleto.calritix.feature.home.model.HomeState
import se.belleto.calritix.feature.home.sections.accounts.section.ui.AccountsSection
import se.belleto.calritix.feature.home.sections.transactions.ui.TransactionsSection

/** The sections of the home screen, in their order. */
fun LazyListScope.homeContent(
    state: HomeState,
    onAction: (HomeAction) -> Unit,
    modifier: Modifier,
) {
    // Fixed keys let the lazy list keep each item's identity and state when the list recomposes.
    item(key = "accounts") {
        AccountsSection(state = state.accountsSection, onAction = onAction, modifier = modifier)
    }
    item(key = "transactions") {
        TransactionsSection(
            transactions = state.transactions,
            isError = state.isTransactionsError,
            onAction = onAction,
            modifier = modifier,
        )
    }
}
