package se.belleto.calritix.paymenttransfer.directdebit.view

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.xwray.groupie.Item
import kotlinx.coroutines.launch
import quadezo.DirectDebitItemsMapper
import androidx.navigation.ActionOnlyNavDirections
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Url
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.paymenttransfer.directdebit.fragment.PayerNumberErrorType
import se.belleto.calritix.paymenttransfer.directdebit.model.Account
import se.belleto.calritix.paymenttransfer.directdebit.model.AccountGroup
import se.belleto.calritix.paymenttransfer.directdebit.model.AccountsResponse
import se.belleto.calritix.paymenttransfer.directdebit.model.ChangeAccountRequest
import se.belleto.calritix.paymenttransfer.directdebit.model.CreateMandateRequest
import se.belleto.calritix.paymenttransfer.directdebit.model.CreatedMandate
import se.belleto.calritix.paymenttransfer.directdebit.model.DirectDebit
import se.belleto.calritix.paymenttransfer.directdebit.model.MandateStatus
import se.belleto.calritix.paymenttransfer.directdebit.model.MandatesResponse
import se.belleto.calritix.paymenttransfer.directdebit.model.Recipient
import se.belleto.calritix.paymenttransfer.directdebit.model.RecipientsResponse
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

interface PaymentDirectDebitService {
    @GET("payments/direct-debits")
    suspend fun mandates(): RepoResult<MandatesResponse>

    @GET("payments/direct-debits/accounts")
    suspend fun accounts(): RepoResult<AccountsResponse>

    @GET("payments/direct-debits/payees")
    suspend fun payees(@Query("query") query: String): RepoResult<RecipientsResponse>

    @POST("payments/direct-debits")
    suspend fun create(@Body request: CreateMandateRequest): RepoResult<CreatedMandate>

    @PUT("payments/direct-debits/{id}/confirmation")
    suspend fun confirm(@Path("id") id: String): RepoResult<DirectDebit>

    @GET
    suspend fun mandate(@Url url: String): RepoResult<DirectDebit>

    @PUT("payments/direct-debits/{id}/account")
    suspend fun changeAccount(@Path("id") id: String, @Body request: ChangeAccountRequest): RepoResult<CreatedMandate>

    @DELETE("payments/direct-debits/{id}")
    suspend fun delete(@Path("id") id: String): RepoResult<Unit>
}

/** Where the recipient search stands: nothing searched yet, searching, found none, or found some. */
enum class SearchState { IDLE, SEARCHING, EMPTY, FOUND }

/**
 * The direct debits (autogiro) shared by the screens of nav_graph_payment_direct_debit: the customer's mandates,
 * and a new mandate as the create screen builds it (the payee searched, the account chosen, the payer number), made
 * and then confirmed with the bank.
 */
class PaymentDirectDebitViewModel : ViewModel() {

    private val service = createService(PaymentDirectDebitService::class.java)

    /** True while the bank is asked. */
    val asyncState = MutableLiveData(false)

    /** The bank's refusal or failure, until shown. */
    val errors = MutableLiveData<String?>()

    /** The form's fields the bank or the form refuses ("recipientId", "accountId"), with why. */
    val fieldErrors = MutableLiveData<Map<String, OakText>>(emptyMap())

    /** Where the screen shown is to go next, until it went. */
    val navigation = MutableLiveData<NavDirections?>()

    private val directDebits = MutableLiveData<ArrayList<DirectDebit>>()
    val mandates: LiveData<List<Item<*>>> = directDebits.map { asItems(DirectDebitItemsMapper(this, 1).invoke(it)) }
    val mandateStatus = MutableLiveData<MandateStatus?>()
    var mandateClickListener: ((DirectDebit) -> Unit)? = null

    private val accountGroups = MutableLiveData<ArrayList<AccountGroup>>()
    val accounts: LiveData<List<Item<*>>> = accountGroups.map { asItems(DirectDebitItemsMapper(this, 0).invoke(it)) }
    val selectedAccount = MutableLiveData<Account?>()
    val hasSelectedAccount = MutableLiveData(false)
    var accountClicked: ((Account) -> Unit)? = null

    private val foundRecipients = MutableLiveData<ArrayList<Recipient>>()
    val recipients: LiveData<List<Item<*>>> = foundRecipients.map { asItems(DirectDebitItemsMapper(this, 2).invoke(it)) }
    val searchState = MutableLiveData(SearchState.IDLE)
    val selectedRecipient = MutableLiveData<Recipient?>()
    var recipientSelect: ((Recipient) -> Unit)? = null

    val payerNumber = MutableLiveData<String?>()
    val specialInformation = MutableLiveData<String?>()
    val payerNumberError = MutableLiveData<PayerNumberErrorType?>()
    val specialInformationError = MutableLiveData<Boolean?>()
    val approveEnabled = MutableLiveData(true)
    val cancelEnabled = MutableLiveData(true)

    /** The mandate shown, and the accounts it can be paid from. */
    val mandateDetails = MutableLiveData<DirectDebit?>()
    val paymentAccounts: LiveData<List<Account>> = accountGroups.map { groups -> groups.flatMap { it.accounts.orEmpty() } }

    /** True when the mandate made waits for the customer's confirmation. */
    val status = MutableLiveData<Boolean?>()
    private var created: CreatedMandate? = null

    fun fetchMandates() = ask(service::mandates) {
        directDebits.value = ArrayList(it.mandates)
        mandateStatus.value = it.status
    }

    /** The accounts a mandate can be paid from. */
    fun fetchAccounts() = ask(service::accounts) { accountGroups.value = ArrayList(it.groups) }

    /** A new mandate starts empty, with the accounts asked anew. */
    fun resetState() {
        selectedRecipient.value = null
        selectedAccount.value = null
        hasSelectedAccount.value = false
        accountGroups.value = ArrayList()
        foundRecipients.value = ArrayList()
        searchState.value = SearchState.IDLE
        payerNumber.value = null
        specialInformation.value = null
        payerNumberError.value = null
        specialInformationError.value = null
        status.value = null
        created = null
        fetchAccounts()
    }

    /** Payees whose name holds [query]. */
    fun search(query: String) {
        searchState.value = SearchState.SEARCHING
        ask({ service.payees(query) }) {
            foundRecipients.value = ArrayList(it.recipients)
            searchState.value = if (it.recipients.isEmpty()) SearchState.EMPTY else SearchState.FOUND
        }
    }

    /** A payee picked from the search. */
    fun onRecipientSelected(recipient: Recipient) {
        selectedRecipient.value = recipient
        recipientSelect?.invoke(recipient)
    }

    /** An account picked from the list. */
    fun onAccountSelected(account: Account) {
        hasSelectedAccount.value = true
        accountClicked?.invoke(account)
    }

    /** The bank's default account, unless one is chosen already. */
    fun setDefaultAccount() {
        if (selectedAccount.value == null) {
            selectedAccount.value = accountGroups.value.orEmpty().flatMap { it.accounts.orEmpty() }.firstOrNull { it.preselected == true }
        }
    }

    /** A payer number handed in from outside (another app's text). */
    fun setPaymentDirectDebitViewModelArguments(text: String?) {
        payerNumber.value = text
    }

    /**
     * Makes the mandate of the form: the payee, the account and a payer number are needed; the bank checks the
     * payer number's form. Made, it goes to the confirmation step.
     */
    fun createDirectDebit() {
        val number = payerNumber.value?.trim().orEmpty()
        payerNumberError.value = if (number.isEmpty()) PayerNumberErrorType.REQUIRED else null
        val recipient = selectedRecipient.value
        val account = selectedAccount.value
        fieldErrors.value = listOfNotNull(
            ("recipientId" to OakText(R.string.payment_direct_debit_new_autogiro_recipient_empty_error)).takeIf { recipient == null },
            ("accountId" to OakText(R.string.payment_direct_debit_new_autogiro_account_empty_error)).takeIf { account == null },
        ).toMap()
        if (recipient == null || account == null || number.isEmpty()) return
        val request = CreateMandateRequest(recipient.id, account.id, number, specialInformation.value?.takeIf { it.isNotBlank() })
        ask({ service.create(request) }, onRefused = { messages ->
            val fields = messages?.fieldErrors.orEmpty()
            if (fields.any { it.field == "payerNumber" }) payerNumberError.value = PayerNumberErrorType.INVALID_FORMAT
            fieldErrors.value = fields.filter { it.field != "payerNumber" }.associate { it.field.orEmpty() to OakText(it.message.orEmpty()) }
            fields.isNotEmpty()
        }) {
            created = it
            navigation.value = object : NavDirections {
                override val actionId = R.id.toPaymentDirectDebitConfirmationFragment
                override val arguments = bundleOf("mode" to "CREATE", "payerName" to (it.recipientName ?: recipient.name), "message" to it.message)
            }
        }
    }

    /** The bank's message on the mandate made was read: the customer is asked to confirm it ([status]). */
    fun messageShown() {
        if (created != null && status.value == null) status.value = true
    }

    /** The mandate of [link], shown with the account it is paid from chosen. */
    fun fetchMandate(link: se.belleto.calritix.core.datamodels.Link) {
        mandateDetails.value = null
        selectedAccount.value = null
        hasSelectedAccount.value = false
        fetchAccounts()
        ask({ service.mandate(link.url) }) {
            mandateDetails.value = it
            selectMandateAccount()
        }
    }

    /** The account the mandate shown is paid from, unless another is chosen. */
    fun selectMandateAccount() {
        val accountId = mandateDetails.value?.accountId ?: return
        if (selectedAccount.value == null) selectedAccount.value = paymentAccounts.value.orEmpty().firstOrNull { it.id == accountId }
    }

    /** The account chosen is undone: the mandate's own again. */
    fun cancelAccountChange() {
        hasSelectedAccount.value = false
        selectedAccount.value = null
        selectMandateAccount()
    }

    /** The mandate shown is to be paid from the account chosen; the change goes to the confirmation step. */
    fun changeMandateAccount() {
        val mandate = mandateDetails.value ?: return
        val account = selectedAccount.value ?: return
        ask({ service.changeAccount(mandate.id, ChangeAccountRequest(account.id)) }) {
            created = it
            navigation.value = object : NavDirections {
                override val actionId = R.id.toPaymentDirectDebitConfirmationFragment
                override val arguments = bundleOf("mode" to "UPDATE", "payerName" to (it.recipientName ?: mandate.name), "message" to it.message)
            }
        }
    }

    /** The mandate shown is ended; the list of mandates shows again. */
    fun deleteMandate() {
        val mandate = mandateDetails.value ?: return
        ask({ service.delete(mandate.id) }) {
            navigation.value = ActionOnlyNavDirections(R.id.toPaymentDirectDebitMainFragment)
        }
    }

    /** The customer confirms the mandate made; the list is asked anew. */
    fun confirmCreate() {
        val id = created?.id ?: return
        status.value = null
        ask({ service.confirm(id) }) {
            resetState()
            fetchMandates()
        }
    }

    /** A changed mandate is confirmed as a new one is. */
    fun confirmUpdate() = confirmCreate()

    private fun <T> ask(call: suspend () -> RepoResult<T>, onRefused: (RemoteErrorMessages?) -> Boolean = { false }, onSuccess: (T) -> Unit) {
        asyncState.value = true
        viewModelScope.launch {
            val result = call()
            asyncState.value = false
            when (result) {
                is RepoResult.Success -> onSuccess(result.data)
                is RepoResult.Error -> {
                    val messages = result.errorMessages as? RemoteErrorMessages
                    if (!onRefused(messages)) {
                        errors.value = messages?.generalErrors?.firstOrNull()?.message ?: messages?.fieldErrors?.firstOrNull()?.message
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun asItems(items: Any?): List<Item<*>> = items as List<Item<*>>

    companion object {
        /** An account row read out: its name and number, and with [withBalance] its balance. */
        fun accountContentDescription(account: Account, withBalance: Boolean): OakText = OakText(
            listOfNotNull(account.name, account.fullyFormattedNumber, account.amount?.formatted?.takeIf { withBalance })
                .joinToString(", ")
        )
    }
}
