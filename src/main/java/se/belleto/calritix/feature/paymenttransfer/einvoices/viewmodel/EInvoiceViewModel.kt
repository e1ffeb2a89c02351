/*
 * Loads the customer's new e-invoices and pays the chosen ones. A load first looks up the account
 * to pay from in the base info, unless one is already set, then fetches the list from the
 * profile's link. Each e-invoice becomes a selected list item. publish() rebuilds requests from
 * the selected items and the date rule of selectedChip, then emits items, which itemsState turns
 * into rows plus a pay button. pay() sends the current requests, so requests has to be rebuilt by
 * publish() after any change to the items or their selection.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xwray.groupie.Group
import java.time.LocalDate
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferService
import se.belleto.calritix.general.model.EInvoice
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** When the chosen e-invoices are paid: each on its due date, as soon as possible (today) or on a chosen date. */
enum class SelectedDueDateChip { ON_DUE_DATE, AS_SOON_AS_POSSIBLE, SELECTED_DATE }

/** An e-invoice of the list, chosen to be paid or not. */
data class EInvoiceListItem(val invoice: EInvoice, var isSelected: Boolean = true) {
    val itemId: String get() = invoice.id
}

/** An e-invoice to pay, on [dueDate] (null: as soon as possible). */
data class EInvoicePaymentRequest(val invoiceId: String, var dueDate: String?)

/**
 * One call pays every e-invoice in invoices from the same account, whose id is null when no
 * account was found.
 */
data class EInvoicePayRequest(val fromAccountId: String?, val invoices: List<EInvoicePaymentRequest>)

data class EInvoicesResponse(val eInvoices: List<EInvoice> = emptyList())

/** The customer's new e-invoices (on the profile's link EInvoices), and their payment. */
interface EInvoiceService {
    /**
     * The full URL is passed at call time, because it comes from the profile's links rather than a
     * fixed path.
     */
    @GET
    suspend fun getEInvoices(@Url link: String): RepoResult<EInvoicesResponse>

    @POST("payments/einvoices/pay")
    suspend fun pay(@Body request: EInvoicePayRequest): RepoResult<Any>
}

/**
 * The new e-invoices, all chosen at first (or none, by "Välj alla"), each opening its details when tapped, paid from [fromAccount] (the default payment account of the base
 * info) on the date of [selectedChip]; [paid] tells how many were paid once the bank has taken them.
 */
class EInvoiceViewModel(
    private val service: EInvoiceService = createService(EInvoiceService::class.java),
    private val baseInfoService: PaymentTransferService = createService(PaymentTransferService::class.java),
) : ViewModel() {

    private val _viewState = MutableLiveData<ManagedViewState>()
    val viewState: LiveData<ManagedViewState> = _viewState

    /**
     * Setting this does not touch requests; the new rule takes effect on the next publish(), from
     * retry, toggleSelectAll or removeItemLike.
     */
    var selectedChip: SelectedDueDateChip? = SelectedDueDateChip.ON_DUE_DATE
    /**
     * LocalDate.toString gives ISO yyyy-MM-dd, so the default is today in the form the bank reads.
     */
    var selectedDate: String = LocalDate.now().toString()
        private set
    var fromAccount: BaseInfoAccount? = null
        private set
    val fromAccountState = MutableLiveData<BaseInfoAccount?>()

    /**
     * Stays null until a list has loaded, which is why readers use orEmpty().
     */
    var items: List<EInvoiceListItem>? = null
        private set
    /**
     * Holds the selected items as pay requests, in list order; pay() sends a copy of it.
     */
    val requests = mutableListOf<EInvoicePaymentRequest>()
    val itemsLiveData = MutableLiveData<List<EInvoiceListItem>?>()
    /**
     * Each emission of itemsLiveData is mapped into rows; a null list maps to no rows and no pay
     * button.
     */
    val itemsState: LiveData<List<Group>> = MediatorLiveData<List<Group>>().apply {
        addSource(itemsLiveData) { value = groups(it.orEmpty()) }
    }

    /** True while there are e-invoices to show. */
    val overviewState = MutableLiveData<Boolean>()
    /** True when the bank could not give the list. */
    val errorState = MutableLiveData<Boolean>()
    /**
     * The number of e-invoices sent; the observer sets it back to null once handled, so the value
     * is not acted on twice.
     */
    val paid = MutableLiveData<Int?>()
    /** The e-invoice whose details were asked for. */
    val detailsToOpen = MutableLiveData<EInvoice?>()
    private val visitedIds = mutableSetOf<String>()

    init {
        retry()
    }

    fun retry() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // The account is looked up only once, so a retry keeps an account the user chose; if
            // the lookup fails it stays null.
            if (fromAccount == null) {
                val baseInfo = baseInfoService.getBaseInfo()
                if (baseInfo is RepoResult.Success) {
                    // The default account wins, else the first one; an empty account list leaves
                    // null.
                    fromAccount = baseInfo.data.accounts.firstOrNull { it.isDefault } ?: baseInfo.data.accounts.firstOrNull()
                    fromAccountState.value = fromAccount
                }
            }
            // A missing link makes result null, which falls to the else branch as a failed load.
            val link = TdeLinkProvider.getLink("EInvoices")?.url
            when (val result = link?.let { service.getEInvoices(it) }) {
                is RepoResult.Success -> {
                    errorState.value = false
                    _viewState.value = ManagedViewState.Success
                    items = result.data.eInvoices.map { EInvoiceListItem(it) }
                    // items was assigned on the line above, so the non-null assertion holds here.
                    overviewState.value = items!!.isNotEmpty()
                    publish()
                }
                else -> {
                    errorState.value = true
                    overviewState.value = false
                    // The state is Success even on failure, so no dialog opens; the failure is
                    // reported only through errorState.
                    _viewState.value = ManagedViewState.Success
                }
            }
        }
    }

    fun setFromAccount(account: BaseInfoAccount) {
        fromAccount = account
        fromAccountState.value = account
    }

    /** Pays the chosen e-invoices on [date] (yyyy-MM-dd), or as soon as possible when it is null. */
    fun setDueDateFilter(date: String?) {
        // A null date leaves the chip and selectedDate unchanged.
        if (date != null) {
            selectedChip = SelectedDueDateChip.SELECTED_DATE
            selectedDate = date
        }
        // Edits the existing requests in place without emitting; a later publish() recomputes
        // every date from selectedChip and selectedDate.
        requests.forEach { it.dueDate = date }
    }

    fun toggleSelectAll() {
        // If every item is selected, all are cleared; otherwise all are selected. With 3 items and
        // 2 selected, all is false and all 3 become selected. An empty list does nothing.
        val all = items.orEmpty().all { it.isSelected }
        items.orEmpty().forEach { it.isSelected = !all }
        publish()
    }

    fun setRequestDetailsIdVisitedItem(id: String) {
        visitedIds += id
    }

    fun removeItemLike(predicate: (EInvoiceListItem) -> Boolean) {
        items = items.orEmpty().filterNot(predicate)
        // overviewState turns false once the last e-invoice is removed.
        overviewState.value = items!!.isNotEmpty()
        publish()
    }

    /** Asks the bank to pay the chosen e-invoices from [fromAccount]. */
    fun pay() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.pay(EInvoicePayRequest(fromAccount?.getId(), requests.toList()))) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    // Counts the requests at the time the answer arrives.
                    paid.value = requests.size
                }
                is RepoResult.Error -> _viewState.value = refusal(result.errorMessages)
            }
        }
    }

    /**
     * Field errors are turned into general errors and listed after the general ones. With 1
     * general and 2 field errors, there are 3 messages and showDialog is false. With no messages,
     * showDialog is true.
     */
    private fun refusal(errors: ErrorMessages?): ManagedViewState.Error {
        val remote = errors as? RemoteErrorMessages
        val messages = remote?.generalErrors.orEmpty() +
            remote?.fieldErrors.orEmpty().map { RemoteGeneralError(it.code, it.message) }
        return ManagedViewState.Error(errors = messages, showDialog = messages.isEmpty())
    }

    /** The requests follow the choice: each on the date of [selectedChip]. */
    private fun publish() {
        // Clearing first keeps deselected or removed e-invoices out of the requests.
        requests.clear()
        items.orEmpty().filter { it.isSelected }.forEach { item ->
            val date = when (selectedChip) {
                // A null date means the bank pays as soon as possible; a null chip falls to else
                // and uses the e-invoice's own due date.
                SelectedDueDateChip.AS_SOON_AS_POSSIBLE -> null
                SelectedDueDateChip.SELECTED_DATE -> selectedDate
                else -> item.invoice.dueDate
            }
            requests += EInvoicePaymentRequest(item.invoice.id, date)
        }
        itemsLiveData.value = items
    }

    /**
     * Each row opens its details when tapped. The pay button is added only when the list is not
     * empty, and its label counts the selected items: with 4 items and 1 selected, it shows 1.
     */
    private fun groups(items: List<EInvoiceListItem>): List<Group> = items.map { item ->
        OakSelectionItem(
            selectionConfig = SelectionConfig(SelectionType.LEFT_CHECKBOX, isSelected = item.isSelected),
            firstLineConfig = TextConfig(OakText(item.invoice.issuer.orEmpty())),
            secondLineConfig = TextConfig(OakText(item.invoice.dueDate.orEmpty())),
            rightValueConfig = ValueConfig(OakText("${item.invoice.amount?.let { Convert.formattedNumberWithTwoDecimals(it.toDouble()) }.orEmpty()} kr")),
            contentDescription = null,
            errorMessages = emptyList(),
            onItemClickConfig = OnItemClickConfig(OakText(R.string.ptr_e_invoice_show_details)) { detailsToOpen.value = item.invoice },
        )
    } + if (items.isEmpty()) emptyList() else listOf(
        OakButtonItem(Button.PRIMARY, OakText(ResourcesUtil.getString(R.string.ptr_e_invoice_pay_button, items.count { it.isSelected })), ::pay)
    )
}
