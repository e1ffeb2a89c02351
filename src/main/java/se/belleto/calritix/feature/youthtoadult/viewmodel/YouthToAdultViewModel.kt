package se.belleto.calritix.feature.youthtoadult.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.approvalsandchoices.viewmodel.ApprovalsAndChoicesService
import se.belleto.calritix.feature.approvalsandchoices.viewmodel.NewContact
import se.belleto.calritix.feature.approvalsandchoices.viewmodel.VerificationCode
import se.belleto.calritix.feature.youthtoadult.ContactInputState
import se.belleto.calritix.feature.youthtoadult.NavigationEvent
import se.belleto.calritix.feature.youthtoadult.ValidationResult
import se.belleto.calritix.feature.youthtoadult.VerificationState
import se.belleto.calritix.feature.youthtoadult.model.ESigningCaseResponse
import se.belleto.calritix.feature.youthtoadult.api.YouthToAdultService
import se.belleto.calritix.feature.youthtoadult.model.ProductPrice
import se.belleto.calritix.feature.youthtoadult.model.QuestionnaireResponse
import se.belleto.calritix.feature.youthtoadult.model.YouthProductsEnum
import se.belleto.calritix.general.model.EmailAddress
import se.belleto.calritix.general.model.TelephoneNumber
import se.belleto.calritix.lib.contactsinfo.model.GetUserContactInformationResponse
import se.belleto.calritix.lib.youthtoadultlib.model.CustomerAccount
import se.belleto.calritix.lib.youthtoadultlib.model.PeriodicityEnum

/**
 * The youth-to-adult flow, shared by the screens of one activity: the bank's introduction with the
 * services' prices, and the customer's choices along the steps.
 */
class YouthToAdultViewModel : ViewModel() {

    private val service by lazy { createService(YouthToAdultService::class.java) }

    val viewState = MutableLiveData<ManagedViewState>()
    val errorState = MutableLiveData<RepoResult.Error<*>?>()
    val questionnaireResponse = MutableLiveData<QuestionnaireResponse?>()

    /** Why the bank does not let the customer move on by app (e.g. not yet of age): the intro says so. */
    var questionnaireError: ManagedViewState.Error? = null

    var selectedProduct: String? = null
    var productPrice: ProductPrice? = null
    var phoneNumber: String? = null
    var personalPhoneNumber: String? = null
    var selectedPeriod: String? = null
    var selectedPeriodicity: PeriodicityEnum? = null
    var selectedService: String? = null
    var isSelfService = false
    var isPersonal = false

    /** "yes" or "no" to internet payments; null until answered. */
    var internetPaymentAnswer: String? = null
    var selectedAccount: CustomerAccount? = null

    /** The customer's contact information at the bank, and the telephone number and e-mail address of the contact details step. */
    val contactDetails = MutableLiveData<GetUserContactInformationResponse?>()
    var telephoneNumber: TelephoneNumber? = null
    var emailAddress: EmailAddress? = null
    var telephoneInput = ""
    var emailInput = ""
    val telephoneResult = MutableLiveData<TelephoneNumber?>()
    val emailResult = MutableLiveData<EmailAddress?>()
    /** True when the contact added last is the e-mail address, so the code typed is for it. */
    private var verifyingEmail = false

    /** The add-contact step: what the customer types, and how adding it at the bank went. */
    var telephoneNumberDraft: String? = null
    var emailAddressDraft: String? = null
    var phoneNumberWithoutCountryCode: String? = null
    val modifyNameDraftInputViewState = MutableLiveData<Unit>()
    /** The bank has the new contact and has sent it a code to verify it with. */
    val emailAddressVerificationInProgressViewState = MutableLiveData<Any>()
    val verificationErrorViewState = MutableLiveData<RepoResult.Error<*>>()
    val telephoneNumberDraftValidationResultViewState = MutableLiveData<ValidationResult?>()
    val emailAddressDraftValidationResultViewState = MutableLiveData<ValidationResult?>()
    private val contactService by lazy { createService(ApprovalsAndChoicesService::class.java) }

    /** How saving the contact details went: Success once the bank keeps them. */
    val contactDetailsStatus = MutableLiveData<ManagedViewState?>()
    /** The e-signing case of the kept contact details: the order in which the customer signs the adult customer's agreement. */
    val eSigningCase = MutableLiveData<ESigningCaseResponse?>()
    /** True once the bank has the agreement signed (the customer is an adult customer), false while it is not. */
    val signingCompleted = MutableLiveData<Boolean?>()

    /** The verify step: the code typed, how verifying it at the bank goes, and where the step goes next. */
    val contactInputState = MutableLiveData<ContactInputState>()
    val verificationState = MutableLiveData<VerificationState>()
    val navigationEvent = MutableLiveData<NavigationEvent?>()
    val inputValue: String? get() = contactInputState.value?.inputValue

    /** The analytics of the steps after the contact details: the flow's name and the services chosen. */
    var analyticsOption: String? = null
    var analyticsFlag = false

    val isYoungerThanAdult: Boolean get() = questionnaireResponse.value?.isYoungerThanAdult == true
    val hasPersonalService: Boolean get() = isPersonalServiceAvailable()

    /** Forgets the answers of the steps, so the flow starts over. */
    fun reset() {
        internetPaymentAnswer = null
        selectedAccount = null
    }

    fun loadIntroduction() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.fetchQuestionnaire()) {
                is RepoResult.Success -> {
                    questionnaireError = null
                    questionnaireResponse.value = result.data
                }
                is RepoResult.Error -> {
                    questionnaireError = ManagedViewState.Error(
                        errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty()
                    )
                    errorState.value = result
                    questionnaireResponse.value = null
                }
            }
            viewState.value = ManagedViewState.Success
        }
    }

    private fun price(type: YouthProductsEnum): ProductPrice? =
        questionnaireResponse.value?.productPrices?.firstOrNull { it.productType == type }

    private fun amount(price: ProductPrice?): String = Convert.amountFormat.format(Convert.parseAmount(price?.price ?: "0"))

    fun selfServicePrice(): ProductPrice? = price(YouthProductsEnum.TELEPHONE_SELF_SERVICE)

    fun selfServicePriceAmount(): String = amount(selfServicePrice())

    fun personalServicePrice(): ProductPrice? = price(YouthProductsEnum.TELEPHONE_PERSONAL_SERVICE)

    fun personalServicePriceAmount(): String = amount(personalServicePrice())

    fun isPersonalServiceAvailable(): Boolean = personalServicePrice() != null

    /** The telephone service costs something when either of its prices is above zero. */
    fun isTelephoneServiceCharged(): Boolean =
        listOf(selfServicePrice(), personalServicePrice()).any { (Convert.parseAmount(it?.price)).let { p -> !p.isNaN() && p > 0 } }

    fun internetPaymentPrice(): ProductPrice? = price(YouthProductsEnum.IB_AGREEMENT_PAYMENT_FEE)

    fun originalInternetPaymentPrice(): String = amount(price(YouthProductsEnum.IB_AGREEMENT_ORIGINAL_FEE))

    fun personalServiceName(): String? = questionnaireResponse.value?.personalServiceName

    /** The price of the chosen telephone service, or else of the personal service. */
    fun productPrice(): ProductPrice? = productPrice ?: personalServicePrice()

    fun monthlyAmount(): String? = productPrice()?.price

    fun monthlyAmountText(): String = amount(productPrice())

    fun flowId(): String? = questionnaireResponse.value?.flowId

    fun analyticsLabel(): String = "contact-information:${flowId()}"

    /** The customer's contact information; the number and address the bank uses are the ones shown. */
    fun loadContactDetails() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.contactInformation()) {
                is RepoResult.Success -> {
                    telephoneNumber = result.data.telephoneNumbers?.firstOrNull { it.isDefault() }
                    emailAddress = result.data.emailAddresses?.firstOrNull { it.isDefault() }
                    contactDetails.value = result.data
                }
                is RepoResult.Error -> errorState.value = result
            }
            viewState.value = ManagedViewState.Success
        }
    }

    /** Has the bank keep the telephone number and e-mail address the customer confirms. */
    fun saveContactDetails() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val details = mapOf("flowId" to flowId(), "telephoneNumber" to telephoneNumber?.value, "emailAddress" to emailAddress?.text)
            contactDetailsStatus.value = when (val result = service.saveContactDetails(details)) {
                is RepoResult.Success -> ManagedViewState.Success.also { eSigningCase.value = result.data }
                is RepoResult.Error -> {
                    errorState.value = result
                    ManagedViewState.Error(errors = (result.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty())
                }
            }
            viewState.value = ManagedViewState.Success
        }
    }

    /** Has the bank add [number] to the customer's telephone numbers (it sends a code to verify it with). */
    fun saveAndTriggerTelephoneNumberVerification(number: String) {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = contactService.addTelephoneNumber(NewContact(number))
            if (result is RepoResult.Success) { telephoneResult.value = result.data; verifyingEmail = false }
            addedContact(result, telephoneNumberDraftValidationResultViewState)
        }
    }

    /** Has the bank add [address] to the customer's e-mail addresses (it sends a code to verify it with). */
    fun saveAndTriggerVerification(address: String) {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val result = contactService.addEmailAddress(NewContact(address))
            if (result is RepoResult.Success) { emailResult.value = result.data; verifyingEmail = true }
            addedContact(result, emailAddressDraftValidationResultViewState)
        }
    }

    /** A contact the bank refuses as written is the field's error; any other refusal is the flow's error. */
    private fun addedContact(result: RepoResult<Any>, validation: MutableLiveData<ValidationResult?>) {
        when (result) {
            is RepoResult.Success -> {
                validation.value = ValidationResult.Valid
                emailAddressVerificationInProgressViewState.value = result.data
            }
            is RepoResult.Error -> {
                val fieldError = (result.errorMessages as? RemoteErrorMessages)?.fieldErrors?.firstOrNull()
                if (fieldError != null) validation.value = ValidationResult.Invalid(fieldError.message) else errorState.value = result
                verificationErrorViewState.value = result
            }
        }
        viewState.value = ManagedViewState.Success
    }

    /** An existing contact the customer picks (typed again) to be the one the bank uses. */
    var selectedTelephoneNumber: TelephoneNumber? = null
    var selectedEmailAddress: EmailAddress? = null

    /** Has the bank use the existing number of [link]: it is the number the contact details show. */
    fun submitTelephoneNumberLink(link: String) {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = contactService.updateTelephoneNumber(link)) {
                is RepoResult.Success -> telephoneNumber = result.data
                is RepoResult.Error -> errorState.value = result
            }
            viewState.value = ManagedViewState.Success
        }
    }

    /** Has the bank use the existing e-mail address of [link]: it is the address the contact details show. */
    fun submitEmailAddressLink(link: String) {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = contactService.updateEmailAddress(link)) {
                is RepoResult.Success -> emailAddress = result.data
                is RepoResult.Error -> errorState.value = result
            }
            viewState.value = ManagedViewState.Success
        }
    }

    fun formattedPhoneNumber(): String? = telephoneResult.value?.display()

    fun formattedEmailAddress(): String? = emailResult.value?.display()

    fun setVerificationState(state: VerificationState) {
        verificationState.value = state
    }

    fun setNavigationEvent(event: NavigationEvent?) {
        navigationEvent.value = event
    }

    /** Sends the code typed to the bank, for the contact just added (the one waiting to be verified); an empty code is not sent. */
    fun validateContactInput() {
        if (inputValue.isNullOrBlank()) {
            contactInputState.value = ContactInputState.ShowEmptyError
            return
        }
        if (verifyingEmail) emailResult.value?.links?.verify?.href?.let { return submitEmailVerification(it) }
        telephoneResult.value?.links?.verify?.href?.let { return submitPhoneVerification(it) }
        emailResult.value?.links?.verify?.href?.let { submitEmailVerification(it) }
    }

    /** Has the bank verify the new number with the code at [href]: verified, it is the number the contact details show. */
    fun submitPhoneVerification(href: String) = verify { contactService.verifyTelephoneNumber(href, VerificationCode(inputValue)).also { if (it is RepoResult.Success) telephoneNumber = it.data } }

    /** Has the bank verify the new e-mail address with the code at [href]: verified, it is the address the contact details show. */
    fun submitEmailVerification(href: String) = verify { contactService.verifyEmailAddress(href, VerificationCode(inputValue)).also { if (it is RepoResult.Success) emailAddress = it.data } }

    private fun verify(call: suspend () -> RepoResult<*>) {
        verificationState.value = VerificationState.Verifying
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            verificationState.value = when (val result = call()) {
                is RepoResult.Success -> VerificationState.Success
                is RepoResult.Error -> {
                    val errors = result.errorMessages as? RemoteErrorMessages
                    VerificationState.Error(errors?.fieldErrors?.firstOrNull()?.message ?: errors?.generalErrors?.firstOrNull()?.message)
                }
            }
            viewState.value = ManagedViewState.Success
        }
    }

    /** Whether the bank has the agreement signed, which makes the customer an adult customer. */
    fun loadConfirmation() {
        viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.confirmation(flowId())) {
                is RepoResult.Success -> signingCompleted.value = result.data.completed
                is RepoResult.Error -> errorState.value = result
            }
            viewState.value = ManagedViewState.Success
        }
    }

    fun getAnalyticsName(): String = "youth-to-adult:${flowId()}"

    /** The services chosen, for analytics: the telephone service ([option]) and internet payments ([flag]). */
    fun getAnalyticsProducts(option: String?, flag: Boolean): String =
        listOfNotNull(option ?: selectedService, if (flag) "internet-payments" else null).joinToString(";")

    companion object {
        /** How many times a year a price of [periodicity] is paid. */
        fun periodicityFactor(periodicity: PeriodicityEnum?): Int = when (periodicity) {
            PeriodicityEnum.MONTHLY -> 12
            PeriodicityEnum.QUARTERLY -> 4
            PeriodicityEnum.HALF_YEARLY -> 2
            PeriodicityEnum.YEARLY, null -> 1
            PeriodicityEnum.NONE -> 0
        }
    }
}
