/*
 * Lets the customer pick the account that payments use by default. Every action goes through call.
 * It records the operation in tdeOperationStatus and shows Loading. It then runs the bank request,
 * fetches base info again and stores it in the shared PaymentTransferBaseInfoCache. Finally it
 * rebuilds the radio rows from that base info. Tapping a row calls activateDefaultAccount or
 * removeDefaultAccount, which starts the same cycle again. A failed request or a failed fetch
 * shows an error dialog and leaves tdeOperationStatus set, so the operation that failed can be
 * told apart from a finished one.
 */
package se.belleto.calritix.feature.paymenttransfer.account.defaultaccount.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xwray.groupie.Group
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PUT
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferService
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OnItemClickConfig
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The call the default account screen made last, which a retry repeats. */
enum class TdeOperationStatus { LOAD_DEFAULT_ACCOUNT, ACTIVATE_DEFAULT_ACCOUNT, REMOVE_DEFAULT_ACCOUNT }

/** The account payments are made from unless another is chosen. */
data class DefaultAccountRequest(val accountId: String)

/** The bank's calls for the default payment account (activating internet payments on it). */
interface DefaultAccountService {
    @PUT("payments/default-account")
    suspend fun activateDefaultAccount(@Body request: DefaultAccountRequest): RepoResult<Unit>

    @DELETE("payments/default-account")
    suspend fun removeDefaultAccount(): RepoResult<Unit>
}

/**
 * The accounts payments can be made from (the bank's base info), one radio row each with the default one
 * checked, and a row for no default account. A tap makes that account the default (or removes it) at the bank.
 */
class DefaultAccountOverviewViewModel(
    private val paymentService: PaymentTransferService = createService(PaymentTransferService::class.java),
    private val service: DefaultAccountService = createService(DefaultAccountService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _accountItems = MutableLiveData<List<Group>>()
    val accountItems: LiveData<List<Group>> = _accountItems

    var tdeOperationStatus: TdeOperationStatus? = null
    var selectedAccountId: String? = null

    /**
     * Loading has no request of its own. The stub result always succeeds, so call goes straight on
     * to fetching base info.
     */
    fun loadDefaultAccount() = call(TdeOperationStatus.LOAD_DEFAULT_ACCOUNT) { RepoResult.Success(Unit) }

    fun activateDefaultAccount(accountId: String) {
        // Recorded before the request starts and left set whether the request succeeds or fails;
        // nothing in this class clears it.
        selectedAccountId = accountId
        call(TdeOperationStatus.ACTIVATE_DEFAULT_ACCOUNT) { service.activateDefaultAccount(DefaultAccountRequest(accountId)) }
    }

    fun removeDefaultAccount() = call(TdeOperationStatus.REMOVE_DEFAULT_ACCOUNT) { service.removeDefaultAccount() }

    /** Makes [request], then shows the accounts as the bank now has them. */
    private fun call(status: TdeOperationStatus, request: suspend () -> RepoResult<Unit>) {
        // Set before the launch, so it names the pending operation even if the request fails. It
        // is cleared only after the fetch succeeds.
        tdeOperationStatus = status
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val done = request()
            // Base info is fetched only after a successful request. A failed request gives null
            // here and goes to the error branch.
            val baseInfo = if (done is RepoResult.Success) paymentService.getBaseInfo() else null
            if (baseInfo is RepoResult.Success) {
                // Updating the shared cache lets other screens that read
                // PaymentTransferBaseInfoCache see the new default without fetching it again.
                PaymentTransferBaseInfoCache.baseInfo = baseInfo.data
                PaymentTransferBaseInfoCache.lastFetched = System.currentTimeMillis()
                tdeOperationStatus = null
                _viewState.value = ManagedViewState.Success
                // Only accounts whose canBeSetAsDefault is true get a row. The rows are built
                // after Success has been posted.
                show(baseInfo.data.accounts.filter { it.canBeSetAsDefault() })
            } else {
                // This branch covers both a failed request and a failed fetch. The rows already
                // shown stay as they were.
                _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    private fun show(accounts: List<BaseInfoAccount>) {
        // Example: accounts A (the default) and B give rows A checked and B unchecked, followed by
        // the unchecked "none" row. When no account is the default, the "none" row is the checked
        // one.
        _accountItems.value = accounts.map { account ->
            row(OakText(account.getName()), OakText(account.accountNumber), account.isDefaultAccount()) {
                activateDefaultAccount(account.getId())
            }
        } + row(OakText(R.string.ptr_default_account_none), null, accounts.none { it.isDefaultAccount() }) {
            removeDefaultAccount()
        }
    }

    /**
     * The click handler ignores taps on the row that is already checked, so choosing the current
     * default, or "none" when none is set, sends nothing.
     */
    private fun row(name: OakText, number: OakText?, isDefault: Boolean, onClick: () -> Unit) = OakSelectionItem(
        selectionConfig = SelectionConfig(SelectionType.LEFT_RADIO_BUTTON, isSelected = isDefault),
        firstLineConfig = TextConfig(text = name),
        secondLineConfig = number?.let { TextConfig(text = it) },
        contentDescription = null,
        onItemClickConfig = OnItemClickConfig(OakText(R.string.ptr_default_account_choose)) { if (!isDefault) onClick() },
    )
}
