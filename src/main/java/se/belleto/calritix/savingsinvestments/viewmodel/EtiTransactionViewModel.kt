/*
 * Fetches one investment transaction and turns it into a list of Groupie rows for a details
 * screen. loadTransactionDetails first sets Loading. It then reads the answer's "transaction"
 * object and builds a header, three label and value rows, and a summary row for the amount, and
 * only then reports Success. A missing object or an I/O failure gives an error with a dialog and
 * leaves items as they were.
 */
package se.belleto.calritix.savingsinvestments.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xwray.groupie.Group
import java.io.IOException
import kotlinx.coroutines.launch
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.sparbankerna.calritix.R

/**
 * An investment transaction's details from the bank (`savings/portfolios/{accountId}/transactions/{transactionId}`):
 * what it was, its date and type, its id and its amount; a refusal (not the customer's) is the error state.
 */
class EtiTransactionViewModel : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _items = MutableLiveData<List<Group>>(emptyList())
    val items: LiveData<List<Group>> = _items

    fun loadTransactionDetails(accountId: String, transactionId: String) {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            try {
                val transaction = callBank(bankRequest("savings/portfolios/$accountId/transactions/$transactionId").build())
                    .body?.getAsJsonObject("transaction")
                // A body without a "transaction" object counts as a failure, and no rows are
                // built.
                if (transaction == null) {
                    _viewState.value = ManagedViewState.Error(showDialog = true)
                    return@launch
                }
                // A missing or JSON-null amount stays null and is shown as "—" in the summary row.
                val amount = transaction.get("amount")?.takeUnless { it.isJsonNull }?.asDouble
                // Any field that is absent or JSON null is shown as "—" instead of failing the
                // screen.
                fun text(key: String) = transaction.get(key)?.takeUnless { it.isJsonNull }?.asString ?: "—"
                // Each row pairs a string resource label with a literal value text and has no
                // extra styling.
                fun row(label: Int, value: String) =
                    OakDenseListItem(OakTextConfig(OakText(label), null), ValueTextConfig(OakTextConfig(OakText(value), null)))
                _items.value = listOf(
                    OakHeaderItem(R.string.investment_transaction_detail_about_the_transaction),
                    row(R.string.eti_transaction_detail_details, text("description")),
                    row(R.string.generic_date, text("date")),
                    row(R.string.investment_account_transaction_details_transaction_id, text("transactionId")),
                    OakSectionSummaryItem(
                        OakText(R.string.eti_transaction_detail_order_total_amount),
                        OakText(amount?.let { ResourcesUtil.getString(R.string.generic_amount_format, Convert.formatAmount(it)) } ?: "—")
                    )
                )
                // Success is set only after items holds the new rows, so the screen never shows
                // success with the old list.
                _viewState.value = ManagedViewState.Success
            } catch (e: IOException) {
                // On an I/O failure the previous items stay in place.
                _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }
}
