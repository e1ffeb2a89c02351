package se.belleto.calritix.feature.paymenttransfer.approve.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xwray.groupie.Group
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.general.model.GroupingAccount
import se.belleto.calritix.paymenttransfer.model.RegisteredPaymentTransfer
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** A notice shown once when signing starts a time delay (payments to a new recipient wait before they are made). */
data class TimeDelayStartNotice(val title: String?, val message: String?)

/** The payments waiting to be approved, paid from [account]. */
data class ToApproveGroup(val account: GroupingAccount, val payments: List<RegisteredPaymentTransfer> = emptyList())

data class ToApproveResponse(val groups: List<ToApproveGroup> = emptyList())

/** The payments chosen to be signed. */
data class ApproveRequest(val ids: List<String>)

/** Where the chosen payments are signed. */
data class ApproveResponse(val signLink: Link?)

/** The bank's list of payments to approve, and the choice of those to sign. */
interface ToApproveService {
    @GET("payments/to-approve")
    suspend fun getPaymentsToApprove(): RepoResult<ToApproveResponse>

    @POST("payments/to-approve")
    suspend fun approve(@Body request: ApproveRequest): RepoResult<ApproveResponse>
}

/**
 * The private customer's payments waiting to be approved, grouped by the account they are paid from: each
 * can be chosen (all are at first), and "Godkänn" asks the bank for the link that signs those chosen, which
 * the screen opens in the signing flow ([signLink]). [warnings] gives a payment's warnings (the screen's).
 */
class ToApproveViewModel(
    private val service: ToApproveService = createService(ToApproveService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _items = MutableLiveData<List<Group>>()
    val items: LiveData<List<Group>> = _items

    /** The link that signs the chosen payments, once the bank has given it. */
    val signLink = MutableLiveData<Link?>()

    val mutableDelayStartModal = MutableStateFlow(TimeDelayStartNotice(null, null))
    val delayStartModal: StateFlow<TimeDelayStartNotice> = mutableDelayStartModal

    var warnings: (GroupingAccount, RegisteredPaymentTransfer) -> List<String> = { _, _ -> emptyList() }

    private var groups: List<ToApproveGroup> = emptyList()
    private val unchosen = mutableSetOf<String>()

    init {
        loadTransfers()
    }

    /** True when the bank has nothing left to approve. */
    val isEmpty: Boolean get() = groups.all { it.payments.isEmpty() }

    fun loadTransfers() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.getPaymentsToApprove()) {
                is RepoResult.Success -> {
                    groups = result.data.groups
                    _viewState.value = ManagedViewState.Success
                    publish()
                }
                is RepoResult.Error -> _viewState.value = refusal(result.errorMessages)
            }
        }
    }

    /** A tap on the transfer limit card: the card names where it leads, and the list is loaded again on return. */
    fun onTransferLimitNavigation(navigation: Any) = Unit

    /** Asks the bank for the link that signs the chosen payments. */
    fun approve() {
        val ids = groups.flatMap { it.payments }.map { it.id }.filterNot { it in unchosen }
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.approve(ApproveRequest(ids))) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    signLink.value = result.data.signLink
                }
                is RepoResult.Error -> _viewState.value = refusal(result.errorMessages)
            }
        }
    }

    /** The bank's refusal with its messages; with no answer at all the screen offers a retry. */
    private fun refusal(errors: ErrorMessages?): ManagedViewState.Error {
        val remote = errors as? RemoteErrorMessages
        val messages = remote?.generalErrors.orEmpty() +
            remote?.fieldErrors.orEmpty().map { RemoteGeneralError(it.code, it.message) }
        return ManagedViewState.Error(errors = messages, showDialog = messages.isEmpty())
    }

    private fun toggle(id: String) {
        if (!unchosen.remove(id)) unchosen += id
        publish()
    }

    private fun publish() {
        val chosen = groups.sumOf { group -> group.payments.count { it.id !in unchosen } }
        _items.value = groups.flatMap { group ->
            listOf<Group>(OakHeaderItem(OakText(group.account.name.orEmpty()))) + group.payments.map { payment ->
                OakSelectionItem(
                    selectionConfig = SelectionConfig(SelectionType.LEFT_CHECKBOX, isSelected = payment.id !in unchosen),
                    firstLineConfig = TextConfig(OakText(payment.toName)),
                    secondLineConfig = TextConfig(OakText(payment.toAccountNumber)),
                    thirdLineConfig = TextConfig(OakText(payment.paymentDate)),
                    rightValueConfig = ValueConfig(OakText("${payment.amount.toDoubleOrNull()?.let(Convert::formattedNumberWithTwoDecimals) ?: payment.amount} ${payment.currency}")),
                    contentDescription = null,
                    errorMessages = warnings(group.account, payment).map { OakText(it) },
                    onItemClickConfig = OnItemClickConfig(OakText(R.string.ptr_approve_choose_payment)) { toggle(payment.id) },
                )
            }
        } + if (groups.isEmpty()) emptyList() else listOf(
            OakButtonItem(Button.PRIMARY, OakText(ResourcesUtil.getString(R.string.ptr_approve_payments_button, chosen)), ::approve)
        )
    }
}
