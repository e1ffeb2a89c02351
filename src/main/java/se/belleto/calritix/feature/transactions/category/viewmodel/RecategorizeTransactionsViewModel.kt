package se.belleto.calritix.feature.transactions.category.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction

/** The transactions put in another category together with the one a category tree was opened for. */
data class RecategorizeTransactionsUiState(val recategorizedTransactions: List<MenigaTransaction>? = null)

class RecategorizeTransactionsViewModel : ViewModel() {
    val uiStateLiveData = MutableStateFlow(RecategorizeTransactionsUiState())
}
