/*
 * Lists the accounts a payment or transfer can be made from. On creation it uses the shared base
 * info cache when that is filled. Otherwise it fetches base info, stores it in the cache and shows
 * it. Both paths end in show, which turns each account into a row. A tap sets chosenAccount, which
 * the picker's fragment observes to return the account and close. After an error, loadAccounts can
 * be called again.
 */
package se.belleto.calritix.feature.paymenttransfer.account.from.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.xwray.groupie.Group
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.paymenttransfer.account.from.FromAccountFragmentArgs
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferService
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The accounts a payment or transfer can be made from (the bank's base info), one row each with its number
 * and balance; the account tapped becomes [chosenAccount].
 */
class FromAccountViewModel(
    args: FromAccountFragmentArgs,
    private val service: PaymentTransferService = createService(PaymentTransferService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    val isPaymentFlow: Boolean = args.isPaymentFlow
    val recipientAccount = args.recipientAccount

    private val _accounts = MutableLiveData<List<Group>>()
    val accounts: LiveData<List<Group>> = _accounts

    /**
     * Public and mutable. In this class it is set only by row taps, once per tap.
     */
    val chosenAccount = MutableLiveData<BaseInfoAccount>()

    init {
        // A cached base info of any age is used as it is. Only a missing cache leads to a fetch,
        // and that path alone shows Loading.
        PaymentTransferBaseInfoCache.baseInfo?.let { show(it.accounts) } ?: loadAccounts()
    }

    fun loadAccounts() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            // A success refills the cache and its timestamp before the rows are built. An error
            // leaves the cache and any existing rows untouched.
            when (val result = service.getBaseInfo()) {
                is RepoResult.Success -> {
                    PaymentTransferBaseInfoCache.baseInfo = result.data
                    PaymentTransferBaseInfoCache.lastFetched = System.currentTimeMillis()
                    show(result.data.accounts)
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    private fun show(accounts: List<BaseInfoAccount>) {
        // Both the cached path and the fetched path end here, so both reach Success. The cached
        // path never passes through Loading.
        _viewState.value = ManagedViewState.Success
        // Each row shows the name, then the account number, with the formatted balance on the
        // right.
        _accounts.value = accounts.map { account ->
            OakListItem(
                firstLineConfig = TextConfig(text = OakText(account.getName())),
                secondLineConfig = TextConfig(text = OakText(account.accountNumber)),
                rightValueConfig = ValueConfig(text = OakText(account.toFormattedPrivateCustomerString())),
                onItemClick = { chosenAccount.value = account },
            )
        }
    }
}
