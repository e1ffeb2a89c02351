/*
 * Builds the grouped list of recipients. On creation it takes the own accounts from the shared
 * base info cache, or fetches them when the cache is empty, and shows them at once. It then loads
 * the saved recipients and adds them after the own accounts. Each chip, search or deletion change
 * runs updateGroups again, which filters the full recipients list and groups it by heading into
 * recipientGroups. lastApiOperation holds the kind of call that last failed.
 * pendingDeleteRecipient holds the recipient whose options are open.
 */
package se.belleto.calritix.feature.paymenttransfer.account.recipient.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.paymenttransfer.account.recipient.TransactionRecipientListFragmentArgs
import se.belleto.calritix.feature.paymenttransfer.form.service.PaymentTransferService
import se.belleto.calritix.general.model.TransferAccountInfo
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.lib.payment.model.Payee
import se.belleto.calritix.lib.payment.model.Recipient

/**
 * The recipients a payment or transfer can go to: the own accounts of the bank's base info and the
 * recipients the customer has saved at the bank, grouped under a heading per kind and filtered by the
 * checked chip and the search query.
 */
class TransactionRecipientListViewModel(
    args: TransactionRecipientListFragmentArgs,
    private val service: PaymentTransferService = createService(PaymentTransferService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    val isManageRecipient: Boolean = args.manageRecipient
    val createPaymentAccount = args.createPaymentAccount
    val isEditMode: Boolean = createPaymentAccount != null
    /**
     * Example: an existing recipient (createPaymentAccount set) outside manage mode gives
     * TRANSFER. Every other case gives NONE, and PAYMENT is not chosen here.
     */
    val headerType: HeaderType = if (isEditMode && !isManageRecipient) HeaderType.TRANSFER else HeaderType.NONE

    /** Corporate users need a corporate authorization to manage recipients; private users never do. */
    val hasCorporateAuth: StateFlow<Boolean> = MutableStateFlow(false)

    /**
     * null means the search is closed. An empty string means the search is open with no query, in
     * which case every recipient matches.
     */
    var searchQuery: String? = null
        private set
    private var selectedChip = AccountChip.ALL
    /**
     * The full, unfiltered list. recipientGroups is always derived from it.
     */
    private var recipients: List<Recipient> = emptyList()

    /**
     * Set before each bank call and reset to NONE only on success, so after a failure it names the
     * call that failed.
     */
    var lastApiOperation = RecipientListAPIOperation.NONE
        private set
    var pendingDeleteRecipient: Recipient? = null
        private set

    private val _recipientGroups = MutableLiveData<Map<String, List<Recipient>>>()
    val recipientGroups: LiveData<Map<String, List<Recipient>>> = _recipientGroups
    val errorMessage = MutableLiveData<String>()
    val animateChanges = MutableLiveData<Boolean>()
    val navigateBack = MutableLiveData<Unit>()
    val showSearchFeedback = MutableLiveData<Boolean>()

    init {
        val cached = PaymentTransferBaseInfoCache.baseInfo
        // A cached base info of any age is used. Only a missing cache leads to a fetch.
        if (cached == null) getBaseInfo() else showRecipients(cached.toAccounts)
    }

    fun getBaseInfo() {
        lastApiOperation = RecipientListAPIOperation.GET_BASE_INFO_RESPONSE
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.getBaseInfo()) {
                is RepoResult.Success -> {
                    PaymentTransferBaseInfoCache.baseInfo = result.data
                    PaymentTransferBaseInfoCache.lastFetched = System.currentTimeMillis()
                    lastApiOperation = RecipientListAPIOperation.NONE
                    showRecipients(result.data.toAccounts)
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    /** The recipients the customer has saved at the bank, after the own accounts. */
    private fun loadSavedRecipients(ownAccounts: List<Recipient>) {
        viewModelScope.launch {
            val result = service.getRecipients()
            if (result is RepoResult.Error) {
                // A failure to load saved recipients is recorded as GET_BASE_INFO_RESPONSE, the
                // same operation as the base info fetch.
                lastApiOperation = RecipientListAPIOperation.GET_BASE_INFO_RESPONSE
                _viewState.value = ManagedViewState.Error(showDialog = true)
            }
            // On error the code still goes on, with no saved recipients, so the own accounts stay
            // listed behind the error dialog.
            val saved = (result as? RepoResult.Success)?.data?.recipients.orEmpty().map {
                // Saved entries of type ACCOUNT become transfer accounts. Every other type becomes
                // a Payee, which chipOf may put under bankgiro/plusgiro.
                if (it.type == "ACCOUNT") TransferAccountInfo(it.id, it.name, it.number, it.bankName) else Payee(it.id, it.name, it.number, it.type)
            }
            // This replaces the list rather than adding to it, so loading again does not duplicate
            // entries. The saved recipients are added to the list passed in.
            recipients = ownAccounts + saved
            updateGroups()
        }
    }

    private fun showRecipients(list: List<Recipient>) {
        recipients = list
        // The own accounts show at once. The saved recipients follow after a second request.
        _viewState.value = ManagedViewState.Success
        updateGroups()
        loadSavedRecipients(list)
    }

    private fun chipOf(recipient: Recipient): AccountChip = when {
        // The order matters. A bankgiro or plusgiro Payee is matched first, then own accounts.
        // Everything else, including other Payees, counts as external.
        recipient is Payee && (recipient.isBankgiro() || recipient.isPlusgiro()) -> AccountChip.BG_PG_ACCOUNT
        recipient is BaseInfoAccount -> AccountChip.INTERNAL_ACCOUNT
        else -> AccountChip.EXTERNAL_ACCOUNT
    }

    private fun headingOf(chip: AccountChip): String = ResourcesUtil.getString(
        when (chip) {
            AccountChip.BG_PG_ACCOUNT -> R.string.ptr_recipients_bg_pg_heading
            AccountChip.INTERNAL_ACCOUNT -> R.string.ptr_recipients_own_accounts_heading
            else -> R.string.ptr_recipients_other_accounts_heading
        }
    )

    /** Groups the recipients of the checked chip whose name or number holds the query, ignoring case. */
    private fun updateGroups() {
        // The root locale keeps the lowercasing the same whatever the device language is.
        val query = searchQuery?.lowercase(Locale.ROOT)
        // Example: with chip ALL and query "sp", a recipient named "Spar" matches through its
        // name, even when its number has no match.
        val shown = recipients.filter { recipient ->
            (selectedChip == AccountChip.ALL || chipOf(recipient) == selectedChip) &&
                (query.isNullOrEmpty() ||
                    recipient.getName().lowercase(Locale.ROOT).contains(query) ||
                    recipient.getFullyFormattedNumber().contains(query))
        }
        // groupBy keeps the order in which headings first appear, so own accounts listed first
        // give the first group.
        _recipientGroups.value = shown.groupBy { headingOf(chipOf(it)) }
        // Feedback shows only when a non-empty query matches nothing. An empty result caused by
        // the chip alone shows none.
        showSearchFeedback.value = !query.isNullOrEmpty() && shown.isEmpty()
    }

    fun onChipSelected(chip: AccountChip) {
        // Chip changes animate the list. Opening the search turns animation off.
        animateChanges.value = true
        selectedChip = chip
        updateGroups()
    }

    fun onSearchExpanded() {
        animateChanges.value = false
        // An empty string, rather than null, marks the search as open. All recipients of the chip
        // still match.
        searchQuery = ""
        updateGroups()
    }

    fun onSearchCollapsed() {
        searchQuery = null
        updateGroups()
    }

    fun onSearchQueryChanged(query: String) {
        searchQuery = query
        updateGroups()
    }

    /** In manage mode a tap opens the recipient's options, the only one of which here is removing it. */
    fun onRecipientClick(recipient: Recipient) = onRecipientOptionsClick(recipient)

    fun onRecipientOptionsClick(recipient: Recipient) {
        // The recipient is only remembered here; nothing goes to the bank until deleteRecipient is
        // called.
        pendingDeleteRecipient = recipient
    }

    /** Removes a saved recipient at the bank, then from the list; the own accounts are not recipients one can remove. */
    fun deleteRecipient(recipient: Recipient) {
        pendingDeleteRecipient = null
        // The pending recipient is cleared first, so it is cleared even when an own account is
        // passed and nothing is sent.
        if (recipient is BaseInfoAccount) return
        lastApiOperation = RecipientListAPIOperation.DELETE_RECIPIENT
        viewModelScope.launch {
            when (service.deleteRecipient(recipient.getId())) {
                is RepoResult.Success -> {
                    lastApiOperation = RecipientListAPIOperation.NONE
                    // Removes the first entry equal to the recipient and keeps the others in their
                    // order.
                    recipients = recipients - recipient
                    updateGroups()
                }
                is RepoResult.Error -> errorMessage.value = ResourcesUtil.getString(R.string.ptr_delete_recipient_error)
            }
        }
    }

    /** New recipients are added from the add button; the link leads to the same screen. */
    fun onCreatePaymentAccountClick() = Unit

    fun onExtendedBankIdDialogResult() = Unit

    fun onGenericErrorResult() {
        navigateBack.value = Unit
    }

    fun confirmCorporateAuth() {
        navigateBack.value = Unit
    }

    /** Back closes an open search first, then the screen. */
    fun onNavigateBack() {
        if (searchQuery != null) onSearchCollapsed() else navigateBack.value = Unit
    }

    /**
     * Passes the navigation arguments into the constructor. It ignores modelClass and always
     * builds this view model.
     */
    class Factory(private val args: TransactionRecipientListFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            TransactionRecipientListViewModel(args) as T
    }
}
