package se.belleto.calritix.feature.approvalsandchoices.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.approvalsandchoices.model.Consent
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentGroup
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentTypesEnum
import se.belleto.calritix.general.model.EmailAddress
import se.belleto.calritix.general.model.TelephoneNumber
import se.belleto.calritix.lib.contactsinfo.model.GetUserContactInformationResponse
import se.sparbankerna.calritix.R

/** An error to show: [title] over [message]. */
data class ApprovalsAndChoicesError(val title: String, val message: String)

/** Live data of events: an observer gets the values set after it started observing, not one set before. */
class EventLiveData<T> : MutableLiveData<T>() {
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        var skip = isInitialized
        super.observe(owner) { if (skip) skip = false else observer.onChanged(it) }
    }
}

/**
 * The consents of the customer and the screens' shared state (the activity's view model): the
 * consent shown, the customer's decision on it, and the telephone numbers and e-mail addresses
 * that SMS and e-mail consents use, with a new one added and verified by a code the bank sends.
 */
class ApprovalsAndChoicesViewModel(state: SavedStateHandle) : ViewModel() {

    private val service = createService(ApprovalsAndChoicesService::class.java)

    /** The consent the screens show; the one the activity was opened with, if any. */
    var selectedConsent: Consent? = state["extraConsent"]

    val error = EventLiveData<ApprovalsAndChoicesError?>()
    val consentGroups = MutableLiveData<List<ConsentGroup>>()
    val consents = MutableLiveData<List<Consent>>()
    val contactInformation = MutableLiveData<GetUserContactInformationResponse?>()

    /** The consent the customer decided on, to be sent to the bank ([approveConsent]) or saved. */
    val updatedConsent = EventLiveData<Consent>()
    val showContactErrors = EventLiveData<Boolean?>()

    /** True once a decision on a consent is saved at the bank. */
    val consentUpdated = EventLiveData<Boolean>()

    /** The telephone number chosen for an SMS consent, or the one being added. */
    val telephoneNumber = MutableLiveData<TelephoneNumber?>()

    /** The e-mail address chosen for an e-mail consent, or the one being added. */
    val emailAddress = MutableLiveData<EmailAddress?>()

    var selectedPhoneNumber: TelephoneNumber? = null
        set(value) {
            field = value
            telephoneNumber.value = value
        }

    var selectedEmailAddress: EmailAddress? = null
        set(value) {
            field = value
            emailAddress.value = value
        }

    /** A message for the customer that has not been shown yet. */
    var pendingToast: String? = null

    /** The ids of the fields of the contact screens. */
    val numberType = 1L
    val emailType = 2L
    val verificationInputId = 3L

    /** True while a new contact address is being added. */
    val addContactEvent = MutableLiveData<Boolean>()
    val addContactSuccess = EventLiveData<Boolean>()
    val addContactFailure = EventLiveData<Boolean>()

    val verificationRequired = MutableLiveData<Boolean>()
    val verificationInput = MutableLiveData<String?>()
    val verificationCompleted = EventLiveData<Boolean>()

    private var decision: Pair<String, Boolean>? = null
    private var fetchJob: Job? = null

    /** The customer's telephone numbers. */
    fun telephoneNumbers(): List<TelephoneNumber> = contactInformation.value?.telephoneNumbers.orEmpty()

    /** Loads the consents and the contact information, in place of a load still running. */
    fun fetchConsents() {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            when (val result = service.consents()) {
                is RepoResult.Success -> {
                    val groups = result.data.consentGroups.orEmpty()
                    val all = groups.flatMap { it.consents.orEmpty() }
                    selectedConsent = selectedConsent?.let { shown -> all.firstOrNull { it.id == shown.id } ?: shown }
                    consentGroups.value = groups
                    consents.value = all
                }
                is RepoResult.Error -> showError(result)
            }
            when (val result = service.contactInformation()) {
                is RepoResult.Success -> contactInformation.value = result.data
                is RepoResult.Error -> showError(result)
            }
        }
    }

    /** The customer gives ([accept]) or withdraws the consent [id]: the decision goes to the bank with [approveConsent]. */
    fun setConsent(id: String, accept: Boolean) {
        decision = id to accept
        selectedConsent?.let { updatedConsent.value = it }
    }

    /** Sends the customer's decision with the contact chosen for an SMS or e-mail consent; nothing when none is pending. */
    fun approveConsent() {
        val (id, accept) = decision ?: return
        decision = null
        val contactId = when (selectedConsent?.type) {
            ConsentTypesEnum.SMS.value -> selectedPhoneNumber?.id
            ConsentTypesEnum.EPOST.value -> selectedEmailAddress?.id
            else -> null
        }
        viewModelScope.launch {
            when (val result = service.setConsent(id, ConsentDecision(accept, contactId))) {
                is RepoResult.Success -> {
                    consentUpdated.value = true
                    fetchConsents()
                }
                is RepoResult.Error -> showError(result)
            }
        }
    }

    /** Withdraws the consent shown. */
    fun removeConsent() {
        val id = selectedConsent?.id ?: return
        viewModelScope.launch {
            when (val result = service.setConsent(id, ConsentDecision(false))) {
                is RepoResult.Success -> {
                    selectedConsent = result.data
                    consentUpdated.value = true
                    updatedConsent.value = result.data
                    fetchConsents()
                }
                is RepoResult.Error -> showError(result)
            }
        }
    }

    /** Makes the chosen telephone number the one the bank uses ([link], the number's update link). */
    fun updateTelephoneNumber(link: String) = viewModelScope.launch {
        when (val result = service.updateTelephoneNumber(link)) {
            is RepoResult.Success -> {
                selectedPhoneNumber = result.data
                selectedConsent?.let { updatedConsent.value = it }
                fetchConsents()
            }
            is RepoResult.Error -> showError(result)
        }
    }

    /** Makes the chosen e-mail address the one the bank uses ([link], the address's update link). */
    fun updateEmailAddress(link: String) = viewModelScope.launch {
        when (val result = service.updateEmailAddress(link)) {
            is RepoResult.Success -> {
                selectedEmailAddress = result.data
                selectedConsent?.let { updatedConsent.value = it }
                fetchConsents()
            }
            is RepoResult.Error -> showError(result)
        }
    }

    /** Adds [value] to the customer's telephone numbers (an SMS consent's [type]) or e-mail addresses; the bank sends it a code. */
    fun addContact(type: String?, value: String?) {
        addContactEvent.value = true
        viewModelScope.launch {
            val added = if (type == ConsentTypesEnum.SMS.value) {
                service.addTelephoneNumber(NewContact(value)).also { if (it is RepoResult.Success) telephoneNumber.value = it.data }
            } else {
                service.addEmailAddress(NewContact(value)).also { if (it is RepoResult.Success) emailAddress.value = it.data }
            }
            when (added) {
                is RepoResult.Success -> {
                    verificationInput.value = null
                    verificationRequired.value = true
                    addContactSuccess.value = true
                }
                is RepoResult.Error -> {
                    addContactFailure.value = true
                    showError(added)
                }
            }
            addContactEvent.value = false
        }
    }

    /** Checks [code] against the one the bank sent to the contact address being added; once right, that address is chosen. */
    fun verifyContactInfo(code: String?) {
        val sms = selectedConsent?.type == ConsentTypesEnum.SMS.value
        val link = (if (sms) telephoneNumber.value?.links?.verify else emailAddress.value?.links?.verify)?.href ?: return
        viewModelScope.launch {
            val verified = if (sms) {
                service.verifyTelephoneNumber(link, VerificationCode(code)).also { if (it is RepoResult.Success) selectedPhoneNumber = it.data }
            } else {
                service.verifyEmailAddress(link, VerificationCode(code)).also { if (it is RepoResult.Success) selectedEmailAddress = it.data }
            }
            when (verified) {
                is RepoResult.Success -> {
                    fetchConsents()
                    verificationCompleted.value = true
                }
                is RepoResult.Error -> {
                    verificationInput.value = null
                    showError(verified)
                }
            }
        }
    }

    /** Runs [action] on this view model, e.g. to keep a message to show. */
    fun addErrorAction(action: ApprovalsAndChoicesViewModel.() -> Unit) = action()

    private fun showError(result: RepoResult.Error<*>) {
        val remote = result.errorMessages as? RemoteErrorMessages
        val message = remote?.generalErrors?.firstOrNull()?.message ?: remote?.fieldErrors?.firstOrNull()?.message
        error.value = if (message != null) {
            ApprovalsAndChoicesError(ResourcesUtil.getString(R.string.error_dialog_title), message)
        } else {
            ApprovalsAndChoicesError(
                ResourcesUtil.getString(R.string.error_dialog_network_error_title),
                ResourcesUtil.getString(R.string.error_dialog_network_error_sending_request)
            )
        }
    }
}
