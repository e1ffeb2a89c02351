package se.belleto.calritix.feature.home.sections.accounts.section.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.home.model.HomeAction
import se.belleto.calritix.feature.home.sections.accounts.section.state.AccountState
import se.belleto.calritix.feature.home.sections.common.SectionHeader
import se.belleto.calritix.feature.home.sections.common.SectionRow

/** The customer's accounts; a click opens the account, the header all accounts. */
@Composable
fun AccountsSection(state: AccountState, onAction: (HomeAction) -> Unit, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        SectionHeader(
            title = stringResource(R.string.start_page_accounts_title),
            actionText = stringResource(R.string.start_page_view_more),
            onClick = { onAction(HomeAction.AccountAction.OnAccountsHeaderClicked) },
        )
        when {
            state.isError -> Text(stringResource(R.string.start_page_accounts_error_message))
            state.accounts.isEmpty() -> Text(stringResource(R.string.start_page_accounts_no_accounts))
            else -> state.accounts.forEach { item ->
                SectionRow(item.name, item.accountNumber, item.balance) {
                    onAction(HomeAction.AccountAction.OnAccountClicked(item))
                }
            }
        }
    }
}
