package se.belleto.calritix.lib.quatevio.model

/** A child (youth) of the logged-in guardian; [hasIBAgreement] is true once connected to digital youth services. */
data class Youth(
    val id: String,
    val name: String?,
    val customerNumber: String?,
    val hasIBAgreement: Boolean = false
)

/** The guardian's children as the bank knows them. */
data class GuardianData(val youths: List<Youth>? = null)

/** The child found by a personal identity number search, not yet added to the guardian. */
data class YouthSearchDataResponse(val youth: Youth)

/** Body of the search and add-child requests. */
data class PersonalIdRequest(val personalNumber: String)

/** The guardian's answers about the account of the child to connect (the customer-knowledge step). */
data class KycAnswersRequest(val monthlyDepositAmount: String?, val regularlyDeposit: Boolean?)

/** The guardian's children after one was connected; [newAccountOpened] when the child got a new youth account. */
data class ConnectYouthResponse(val youths: List<Youth>? = null, val newAccountOpened: Boolean = false)

/** A child to register as a customer, as the bank finds it in the population register. */
data class ChildInfo(
    val customerInformation: ChildCustomerInformation? = null,
    /** True where the child has another guardian, whose power of attorney the registering guardian must confirm. */
    val powerOfAttorneyRequired: Boolean = false,
    /** Why no youth account can be opened for the child (its age), where the bank restricts it. */
    val youthAgeRestrictionMessage: String? = null
)

data class ChildCustomerInformation(
    /** The child's personal identity number. */
    val userId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val address: ChildAddress? = null
)

data class ChildAddress(val street: String? = null, val postalCode: String? = null, val city: String? = null)

/** The registration of a child that the bank keeps while the guardian goes through the flow. */
data class ChildRegistration(val id: String, val status: String? = null)

/** A youth signing up by itself (not this flow's child registration). */
data class YouthSignupInfo(val customerInformation: YouthCustomerInformation? = null)

data class YouthCustomerInformation(val youthId: String? = null, val postalAddress: String? = null, val postalCode: String? = null, val postalCity: String? = null)

/** The answers of a step of the register flow, by question id: the answer's key. */
data class AnswersRequest(val answers: Map<String, String>)

/** The registration's end: the accounts to open ("TRANSACC", "SAVINGSACC"), the connect answer, the accounts' answers. */
data class CompleteRegistrationRequest(
    val accounts: List<String>,
    val connectDigitalYouth: Boolean,
    val answers: Map<String, String>
)

/** The child registered as a customer: its customer number and the accounts the bank opened. */
data class CompletedRegistration(val customerNumber: String? = null, val accounts: List<OpenedAccount>? = null)

data class OpenedAccount(val type: String? = null, val name: String? = null, val number: String? = null)
