/*
 * Backs a lead form in which the customer picks a topic, enters contact and address details, and
 * sends them to the bank. Screen events arrive as FBLeadsFormIntent values through onIntent, which
 * copies them into a single FBLeadsFormState held in a StateFlow. One-off screen reactions go out
 * as FBLeadsFormEffect values on a separate SharedFlow. A five-character postcode starts a lookup
 * of the serving office, and the form counts as valid only once that lookup gives a name.
 * Submitting sets submitTried first, so the state's error getters start reporting, and only a
 * fully valid form is sent.
 */
package se.belleto.calritix.lending.fbleads.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult

/** What the customer wants help with. */
enum class FormTopic { VALUATION, SELLING, BUYING_ADVICE }

enum class PhoneValidationError { REQUIRED, TOO_SHORT, TOO_LONG, INVALID }

enum class EmailValidationError { REQUIRED, INVALID }

/** The lead form; the errors show once the customer has tried to send it. */
data class FBLeadsFormState(
    val topic: FormTopic? = null,
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    val address: String = "",
    val postcode: String = "",
    val city: String = "",
    val approved: Boolean = false,
    val submitTried: Boolean = false,
    val isLoadingFbOffice: Boolean = false,
    val fbOfficeTitle: String? = null,
    val showFbOfficeError: Boolean = false,
    val isSubmitting: Boolean = false,
) {
    /**
     * Every error getter stays false or null until submitTried, so an untouched form shows no
     * errors.
     */
    val showHelpError: Boolean get() = submitTried && topic == null
    val showNameError: Boolean get() = submitTried && name.isBlank()
    val phoneError: PhoneValidationError? get() = if (submitTried) validatePhone(phone) else null
    val emailError: EmailValidationError? get() = if (submitTried) validateEmail(email) else null
    val showAddressError: Boolean get() = submitTried && address.isBlank()
    /**
     * Only the length is checked, so any five characters pass, letters included.
     */
    val showPostcodeError: Boolean get() = submitTried && postcode.length != 5
    val showCityError: Boolean get() = submitTried && city.isBlank()
    val showApprovalError: Boolean get() = submitTried && !approved

    /**
     * Also requires an office name, which no field error covers; the missing office shows only
     * through showFbOfficeError.
     */
    val isValid: Boolean
        get() = topic != null && name.isNotBlank() && validatePhone(phone) == null && validateEmail(email) == null &&
            address.isNotBlank() && postcode.length == 5 && city.isNotBlank() && approved && fbOfficeTitle != null
}

/** A Swedish phone number: digits (spaces and dashes allowed, a leading +), 8 to 15 of them. */
fun validatePhone(phone: String): PhoneValidationError? {
    // Spaces and dashes are removed before checking, so "070-123 45 67" becomes "0701234567",
    // which has 10 digits and passes.
    val number = phone.filterNot { it == ' ' || it == '-' }
    return when {
        number.isEmpty() -> PhoneValidationError.REQUIRED
        // A plus is allowed only as the first character; "07a1" gives INVALID.
        !Regex("\\+?[0-9]+").matches(number) -> PhoneValidationError.INVALID
        // Only digits are counted, so the plus does not count: "+46 70" becomes "+4670", which has
        // 4 digits and gives TOO_SHORT.
        number.count { it.isDigit() } < 8 -> PhoneValidationError.TOO_SHORT
        number.count { it.isDigit() } > 15 -> PhoneValidationError.TOO_LONG
        else -> null
    }
}

fun validateEmail(email: String): EmailValidationError? = when {
    email.isBlank() -> EmailValidationError.REQUIRED
    !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email.trim()) -> EmailValidationError.INVALID
    else -> null
}

sealed class FBLeadsFormIntent {
    data class HelpTopicSelected(val topic: FormTopic) : FBLeadsFormIntent()
    data class NameChanged(val value: String) : FBLeadsFormIntent()
    data class PhoneChanged(val value: String) : FBLeadsFormIntent()
    data class EmailChanged(val value: String) : FBLeadsFormIntent()
    data class AddressChanged(val value: String) : FBLeadsFormIntent()
    data class PostcodeChanged(val value: String) : FBLeadsFormIntent()
    data class CityChanged(val value: String) : FBLeadsFormIntent()
    data class ApprovalCheckboxChecked(val checked: Boolean) : FBLeadsFormIntent()
    object PrivacyPolicyClicked : FBLeadsFormIntent()
    object ExternalLinkReturned : FBLeadsFormIntent()
    object SubmitClicked : FBLeadsFormIntent()
    object BackClicked : FBLeadsFormIntent()
    object FeedbackGiven : FBLeadsFormIntent()
}

sealed class FBLeadsFormEffect {
    object CloseScreen : FBLeadsFormEffect()
    object FocusFirstError : FBLeadsFormEffect()
    object ShowConfirmationDialog : FBLeadsFormEffect()
    object ShowLinkDialog : FBLeadsFormEffect()
}

/**
 * A name of null leaves fbOfficeTitle null, and the form then stays invalid.
 */
class FbOffice(val name: String? = null)

class FBLeadRequest(
    val topic: String,
    val name: String,
    val phone: String,
    val email: String,
    val address: String,
    val postcode: String,
    val city: String,
)

interface FBLeadsService {
    /** The office that serves [postcode]; refused where none does. */
    @GET("loans/leads/office")
    suspend fun office(@Query("postcode") postcode: String): RepoResult<FbOffice>

    @POST("loans/leads")
    suspend fun sendLead(@Body request: FBLeadRequest): RepoResult<Unit>
}

/** The lead form: the office that the postcode names, the checks of the fields, and sending the lead to the bank. */
class FBLeadsFormViewModel(
    private val service: FBLeadsService = createService(FBLeadsService::class.java),
) : ViewModel() {

    private val _state = MutableStateFlow(FBLeadsFormState())
    val state: StateFlow<FBLeadsFormState> = _state

    /**
     * With no collector an effect is lost; the single buffer slot lets one effect wait for a busy
     * collector.
     */
    private val _effects = MutableSharedFlow<FBLeadsFormEffect>(extraBufferCapacity = 1)
    val effects: SharedFlow<FBLeadsFormEffect> = _effects

    /**
     * Each change copies the whole current state and replaces it, so fields it does not name keep
     * their values.
     */
    private fun update(change: FBLeadsFormState.() -> FBLeadsFormState) {
        _state.value = _state.value.change()
    }

    fun onIntent(intent: FBLeadsFormIntent) {
        when (intent) {
            is FBLeadsFormIntent.HelpTopicSelected -> update { copy(topic = intent.topic) }
            is FBLeadsFormIntent.NameChanged -> update { copy(name = intent.value) }
            is FBLeadsFormIntent.PhoneChanged -> update { copy(phone = intent.value) }
            is FBLeadsFormIntent.EmailChanged -> update { copy(email = intent.value) }
            is FBLeadsFormIntent.AddressChanged -> update { copy(address = intent.value) }
            is FBLeadsFormIntent.PostcodeChanged -> onPostcodeChanged(intent.value)
            is FBLeadsFormIntent.CityChanged -> update { copy(city = intent.value) }
            is FBLeadsFormIntent.ApprovalCheckboxChecked -> update { copy(approved = intent.checked) }
            FBLeadsFormIntent.PrivacyPolicyClicked -> _effects.tryEmit(FBLeadsFormEffect.ShowLinkDialog)
            FBLeadsFormIntent.BackClicked -> _effects.tryEmit(FBLeadsFormEffect.CloseScreen)
            FBLeadsFormIntent.SubmitClicked -> submit()
            // These intents are accepted but change no state and send no effect.
            FBLeadsFormIntent.ExternalLinkReturned, FBLeadsFormIntent.FeedbackGiven -> Unit
        }
    }

    private fun onPostcodeChanged(postcode: String) {
        // Repeating the current postcode neither clears the office nor asks again.
        if (postcode == _state.value.postcode) return
        // Any change clears the previous office; loading is shown only for exactly five
        // characters, so "1234" shows nothing and "12345" shows loading.
        update { copy(postcode = postcode, fbOfficeTitle = null, showFbOfficeError = false, isLoadingFbOffice = postcode.length == 5) }
        if (postcode.length != 5) return
        viewModelScope.launch {
            val result = service.office(postcode)
            // An answer for a postcode that has since changed is dropped: if "12345" is followed
            // by "12346", only the second answer is kept.
            if (_state.value.postcode != postcode) return@launch
            when (result) {
                is RepoResult.Success -> update { copy(isLoadingFbOffice = false, fbOfficeTitle = result.data.name) }
                is RepoResult.Error -> update { copy(isLoadingFbOffice = false, showFbOfficeError = true) }
            }
        }
    }

    private fun submit() {
        // This is set before validating so that the error getters report on the same state the
        // screen receives.
        update { copy(submitTried = true) }
        // The snapshot taken here is what gets sent, even if fields change while the request runs.
        val form = _state.value
        if (!form.isValid) {
            _effects.tryEmit(FBLeadsFormEffect.FocusFirstError)
            return
        }
        update { copy(isSubmitting = true) }
        viewModelScope.launch {
            // isValid has already checked that a topic is set. Name, email, address and city are
            // trimmed, while phone and postcode go as typed, dashes included.
            val request = FBLeadRequest(form.topic!!.name, form.name.trim(), form.phone, form.email.trim(), form.address.trim(), form.postcode, form.city.trim())
            when (service.sendLead(request)) {
                is RepoResult.Success -> {
                    update { copy(isSubmitting = false) }
                    _effects.tryEmit(FBLeadsFormEffect.ShowConfirmationDialog)
                }
                is RepoResult.Error -> {
                    // A refused lead is shown as the office error and clears the office, so
                    // isValid stays false until a new postcode lookup succeeds.
                    update { copy(isSubmitting = false, fbOfficeTitle = null, showFbOfficeError = true) }
                    _effects.tryEmit(FBLeadsFormEffect.FocusFirstError)
                }
            }
        }
    }
}
