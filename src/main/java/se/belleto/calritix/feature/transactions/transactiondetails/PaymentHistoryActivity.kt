/*
 * Shows the earlier payments behind one transaction, fetched from the bank's payment-history call.
 * The activity reads the transaction from its "extraTransaction" extra and passes its id to
 * PaymentHistoryViewModel.load. The view model posts the result to payments, and a failed call
 * posts an empty list. The activity observes payments and rebuilds the list each time: a text for
 * no payments, or one row and divider per payment.
 */
package se.belleto.calritix.feature.transactions.transactiondetails

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Path
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeActivity
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

data class PaymentHistoryResponse(val transactions: List<MenigaTransaction> = emptyList())

interface PaymentHistoryService {
    @GET("transactions/{transactionId}/payment-history")
    suspend fun getPaymentHistory(@Path("transactionId") transactionId: String): RepoResult<PaymentHistoryResponse>
}

/** The payments to the Bankgiro or PlusGiro number that a transaction was paid to, newest first. */
class PaymentHistoryViewModel : ViewModel() {
    private val service: PaymentHistoryService = createService(PaymentHistoryService::class.java)

    val payments = MutableLiveData<List<MenigaTransaction>>()

    fun load(transactionId: String) {
        viewModelScope.launch {
            // A failed call also yields an empty list, so the screen shows the no-payments text
            // and no error.
            payments.value = (service.getPaymentHistory(transactionId) as? RepoResult.Success)?.data?.transactions.orEmpty()
        }
    }
}

/**
 * The payment history of a Bankgiro or PlusGiro payment ("extraTransaction", opened from its details): the earlier
 * payments to the same number, with date, text and amount.
 */
class PaymentHistoryActivity : AwesomeActivity() {

    private val viewModel by lazy { ViewModelProvider(this)[PaymentHistoryViewModel::class.java] }

    override fun getTitleResId(): Int = R.string.transaction_details_payment_history_title

    override fun getLayoutResId(): Int = R.layout.fragment_full_screen_recycler_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        val adapter = GroupAdapter<GroupieViewHolder>()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Clearing first means a second delivery, such as the retained value after recreation,
        // replaces the rows instead of adding to them.
        viewModel.payments.observe(this) { payments ->
            adapter.clear()
            if (payments.isEmpty()) adapter.add(OakCopyTextItem(OakText(R.string.transaction_details_payment_history_empty)))
            payments.forEach {
                adapter.add(OakListItem(
                    firstLineConfig = TextConfig(OakText(it.description)),
                    secondLineConfig = TextConfig(OakText(it.date)),
                    rightValueConfig = ValueConfig(OakText(it.amount.formatAmount())),
                ))
                // Every row is followed by a divider, the last one included.
                adapter.add(OakFullBleedDividerItem())
            }
        }
        // Without the extra, load is never called and payments stays unset. The observer then
        // never runs, so even the empty text is not shown.
        intent.getParcelableExtra<MenigaTransaction>("extraTransaction")?.let { viewModel.load(it.id) }
    }
}
