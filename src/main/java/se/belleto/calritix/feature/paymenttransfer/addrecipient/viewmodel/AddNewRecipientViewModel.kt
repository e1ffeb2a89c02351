package se.belleto.calritix.feature.paymenttransfer.addrecipient.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.paymenttransfer.addrecipient.model.NewRecipientViewState
import se.belleto.calritix.feature.paymenttransfer.addrecipient.request.NewBankRecipientRequest

/** The kind of recipient being added. */
enum class RecipientType { BG_TYPE, PG_TYPE, BANK_ACCOUNT_TYPE }

/** What the view model asked the bank for last. */
enum class ActionType { GET_PAYEE, ADD_NEW_PAYEE, ADD_NEW_BANK_PAYEE }

/** A new recipient is signed at [link]; [recipientDetails] (name and number) is shown while signing. */
data class SigningState(val link: Link?, val recipientDetails: String?)

/** The bankgiro or plusgiro payee found for a number. */
data class PayeeResponse(val payee: FoundPayee?)

data class FoundPayee(val name: String, val number: String, val type: String)

/** A bankgiro or plusgiro payee to add, by its [number]. */
data class NewPayeeRequest(val type: String, val number: String, val name: String?)

/** Where the new recipient is signed. */
data class AddRecipientResponse(val signLink: Link?, val recipientDetails: String?)

/** The bank's recipient calls: finding a giro payee, adding a recipient (signed afterwards). */
interface ManageRecipientService {
    @GET("payments/payees")
    suspend fun getPayee(@Query("number") number: String, @Query("type") type: String): RepoResult<PayeeResponse>

    @POST("payments/recipients")
    suspend fun addNewPayee(@Body request: NewPayeeRequest): RepoResult<AddRecipientResponse>

    @POST("payments/recipients")
    suspend fun addNewBankRecipient(@Body request: NewBankRecipientRequest): RepoResult<AddRecipientResponse>
}

/** The recipient calls of the add recipient screen. */
class ManageRecipientRepository(private val service: ManageRecipientService = createService(ManageRecipientService::class.java)) {
    suspend fun getPayee(number: String, type: String) = service.getPayee(number, type)

    suspend fun addNewPayee(request: NewPayeeRequest) = service.addNewPayee(request)

    suspend fun addNewBankRecipient(request: NewBankRecipientRequest) = service.addNewBankRecipient(request)
}

/**
 * Adding a recipient: a bankgiro or plusgiro payee is first found by its number (its name shown), an account
 * at a bank is given with its name and number. The bank answers with the link that signs the new recipient
 * ([signingState]); [uiState] carries the loading, the payee found and the fields the bank refused.
 */
class AddNewRecipientViewModel(
    val manageRecipientRepository: ManageRecipientRepository = ManageRecipientRepository(),
    val stringProvider: ResourcesUtil = ResourcesUtil,
) : ViewModel() {

    var recipientType: RecipientType = RecipientType.BG_TYPE
    var bankName: String? = null

    val viewState = MutableLiveData(NewRecipientViewState(false))
    val uiState: LiveData<NewRecipientViewState> = viewState
    val signingState = MutableLiveData<SigningState>()

    private var payee: FoundPayee? = null

    fun isTdeAvailable(name: String): Boolean = TdeLinkProvider.hasLink(name)

    fun clearFields() {
        payee = null
        bankName = null
        viewState.value = NewRecipientViewState(false)
    }

    /** Finds the payee of bankgiro ("bg") or plusgiro ("pg") [number]. */
    fun gettingUserInfo(number: String, type: String) {
        payee = null
        viewState.value = NewRecipientViewState(true)
        viewModelScope.launch {
            when (val result = manageRecipientRepository.getPayee(number, type)) {
                is RepoResult.Success -> {
                    payee = result.data.payee
                    viewState.value = NewRecipientViewState(false, payeeName = payee?.name)
                }
                is RepoResult.Error -> refuse(result)
            }
        }
    }

    /** Adds the payee found (giro types) or the account [sortCode] named [recipientGivenName] (bank account type). */
    fun addRecipientFromWebLink(
        bankAccount: String,
        bankName: String,
        payeeName: String?,
        recipientGivenName: String?,
        sortCode: String,
    ) {
        viewModelScope.launch {
            if (recipientType == RecipientType.BANK_ACCOUNT_TYPE) {
                addNewBankPayeeRoutine(recipientGivenName.orEmpty(), sortCode, bankName)
            } else {
                val found = payee ?: return@launch
                viewState.value = NewRecipientViewState(true, payeeName = found.name)
                handleRepoResult(
                    ActionType.ADD_NEW_PAYEE,
                    manageRecipientRepository.addNewPayee(NewPayeeRequest(found.type, found.number, payeeName ?: found.name))
                )
            }
        }
    }

    /** The bank's answer to an added recipient: its sign link, or the fields it refused. */
    fun handleRepoResult(type: ActionType, result: RepoResult<AddRecipientResponse>) {
        when (result) {
            is RepoResult.Success -> {
                viewState.value = NewRecipientViewState(false, payeeName = payee?.name)
                signingState.value = SigningState(result.data.signLink, result.data.recipientDetails)
            }
            is RepoResult.Error -> refuse(result)
        }
    }

    /** The bank's refusal, each message under its field ("recipientNumber", "recipientName"); a general one under the number. */
    private fun refuse(result: RepoResult.Error<*>) {
        val errors = result.errorMessages as? RemoteErrorMessages
        val messages = errors?.fieldErrors.orEmpty().map { it.field.orEmpty() to it.message.orEmpty() } +
            errors?.generalErrors.orEmpty().map { "recipientNumber" to it.message.orEmpty() }
        viewState.value = NewRecipientViewState(
            false,
            validationErrors = messages.ifEmpty { listOf("recipientNumber" to stringProvider.getString(se.sparbankerna.calritix.R.string.ptr_add_recipient_no_answer)) },
            payeeName = payee?.name,
        )
    }

    object Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AddNewRecipientViewModel() as T
    }
}
