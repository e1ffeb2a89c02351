/*
 * Callers set the filter fields and then call load. load turns the dates into yyyy-MM-dd strings
 * and expands the category ids into a set, then asks the service for the period with at most one
 * tag and the small-purchase flag. It filters the answer by category on the device and turns each
 * transaction into a row followed by a divider. Tapping a row starts the transaction details
 * screen from the application context.
 */
package se.belleto.calritix.feature.engagementmanager.model

import android.app.Application
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.xwray.groupie.Group
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.ResponseViewStateMapper
import se.belleto.calritix.feature.periodtransactions.common.toPeriodTransactionListItem
import se.belleto.calritix.feature.periodtransactions.item.NoTransactionsItem
import se.belleto.calritix.feature.periodtransactions.ui.PeriodTransactionsService
import se.belleto.calritix.general.service.meniga.model.toMenigaTransaction
import se.belleto.calritix.lib.transactioncategory.MenigaCategoryTree
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem

/**
 * The transactions of a period ([startDate] to [endDate], the month [calendar] by default) that the older expense
 * control lists, from the bank: of the categories [categoryIds] (and their subcategories; all where none), carrying
 * the tag of [tags], or the small purchases ([transactionType]); newest first, as rows that open their details.
 */
class EMTransactionsViewModel(
    application: Application,
    private val calendar: Calendar,
    @Suppress("unused") private val totalValue: Double?,
    private val service: PeriodTransactionsService = createService(PeriodTransactionsService::class.java),
) : AndroidViewModel(application), ManagedViewModel {

    /**
     * SMALL_PURCHASES sends the service's smallPurchases flag; ALL sends it as null.
     */
    enum class TransactionType { ALL, SMALL_PURCHASES }

    enum class SortOrder { NEWEST_FIRST }

    /**
     * Builds the view model with its default service, for callers that must pass the application,
     * the calendar and totalValue.
     */
    class Factory(
        private val application: Application,
        private val calendar: Calendar,
        private val totalValue: Double?,
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked: an EMTransactionsViewModel is returned whatever modelClass is
         * asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = EMTransactionsViewModel(application, calendar, totalValue) as T
    }

    var accounts: List<String>? = null
    var transactionType = TransactionType.ALL
    /**
     * Empty means no category filter, so every transaction returned is listed.
     */
    var categoryIds: List<Int> = emptyList()
    var sortOrder = SortOrder.NEWEST_FIRST

    /** The month's fixed costs, where the list shows the fixed or flexible ones. */
    var baseAmount: Double? = null
    /**
     * Only the first tag is sent to the service; any others are ignored.
     */
    var tags: List<String>? = null
    /**
     * Each end falls back to calendar on its own, so setting only one of them still sends both
     * dates.
     */
    var startDate: Calendar? = null
    var endDate: Calendar? = null

    override val viewState = MutableLiveData<ManagedViewState>()

    val transactions = MutableLiveData<List<Group>>()

    fun load() {
        // Locale.ROOT keeps the digits and separators fixed whatever the device language.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
        val from = format.format((startDate ?: calendar).time)
        val to = format.format((endDate ?: calendar).time)
        // Each requested id plus its direct children, so a subcategory's transactions count under
        // its main category; deeper levels are not added. The set is built before launch, so
        // changing categoryIds during a load does not affect it.
        val counted = categoryIds.flatMap { id -> listOf(id) + MenigaCategoryTree.get(id)?.children.orEmpty().map { it.id } }.toSet()
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = service.getTransactions(
                from, to,
                tag = tags?.firstOrNull(),
                smallPurchases = (transactionType == TransactionType.SMALL_PURCHASES).takeIf { it },
            )
            // On failure the rows shown before are kept, and only viewState reports the error.
            if (result is RepoResult.Success) {
                val found = result.data.transactions.filter { counted.isEmpty() || it.categorizationDetails?.category?.categoryId in counted }
                // An empty result shows a single NoTransactionsItem; otherwise every row, the last
                // included, is followed by a divider.
                transactions.value = if (found.isEmpty()) listOf(NoTransactionsItem(null))
                else found.flatMap { listOf(it.toPeriodTransactionListItem(true, ::open), OakFullBleedDividerItem()) }
            }
            viewState.value = ResponseViewStateMapper.toViewState(result)
        }
    }

    /** The transaction's details, as the start page's latest transactions open them. */
    private fun open(transaction: Transaction) {
        // Started from the application context rather than an activity, which Android allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        val intent = Navigator.createIntent(getApplication(), "se.belleto.calritix.feature.transactions.transactiondetails.TransactionDetailsActivity")
            .putExtras(bundleOf("extraTransaction" to transaction.toMenigaTransaction()))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        getApplication<Application>().startActivity(intent)
    }
}
