package se.belleto.calritix.feature.home.sections.transactions.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.feature.home.model.HomeAction
import se.belleto.calritix.feature.home.sections.common.SectionHeader
import se.belleto.calritix.feature.home.sections.common.SectionRow

/** The latest transactions; a click opens the transaction, the header the transactions tab. */
@Composable
fun TransactionsSection(
    transactions: List<Transaction>,
    isError: Boolean,
    onAction: (HomeAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        SectionHeader(
            title = stringResource(R.string.start_page_transactions_title),
            actionText = stringResource(R.string.start_page_view_more),
            onClick = { onAction(HomeAction.TransactionAction.OnTransactionsHeaderClicked) },
        )
        when {
            isError -> Text(stringResource(R.string.start_page_transactions_error_message))
            transactions.isEmpty() -> Text(stringResource(R.string.start_page_transactions_no_transactions))
            else -> transactions.forEach { transaction ->
                SectionRow(
                    transaction.title.orEmpty(),
                    transaction.subtitle.orEmpty(),
                    transaction.amount?.value?.formatAmount().orEmpty(),
                ) {
                    onAction(HomeAction.TransactionAction.OnTransactionClicked(transaction))
                }
            }
        }
    }
}
