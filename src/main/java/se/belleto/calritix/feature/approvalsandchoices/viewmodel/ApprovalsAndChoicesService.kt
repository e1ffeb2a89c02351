package se.belleto.calritix.feature.approvalsandchoices.viewmodel

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.approvalsandchoices.model.Consent
import se.belleto.calritix.feature.approvalsandchoices.model.ConsentGroup
import se.belleto.calritix.general.model.EmailAddress
import se.belleto.calritix.general.model.TelephoneNumber
import se.belleto.calritix.lib.contactsinfo.model.GetUserContactInformationResponse

/** The bank's consents of the customer and the contact information that SMS and e-mail consents use. */
interface ApprovalsAndChoicesService {

    @GET("consents")
    suspend fun consents(): RepoResult<ConsentsResponse>

    @PUT("consents/{id}")
    suspend fun setConsent(@Path("id") id: String, @Body decision: ConsentDecision): RepoResult<Consent>

    @GET("contacts")
    suspend fun contactInformation(): RepoResult<GetUserContactInformationResponse>

    @POST("contacts/telephone-numbers")
    suspend fun addTelephoneNumber(@Body contact: NewContact): RepoResult<TelephoneNumber>

    @POST("contacts/email-addresses")
    suspend fun addEmailAddress(@Body contact: NewContact): RepoResult<EmailAddress>

    @POST
    suspend fun verifyTelephoneNumber(@Url link: String, @Body code: VerificationCode): RepoResult<TelephoneNumber>

    @POST
    suspend fun verifyEmailAddress(@Url link: String, @Body code: VerificationCode): RepoResult<EmailAddress>

    @PUT
    suspend fun updateTelephoneNumber(@Url link: String): RepoResult<TelephoneNumber>

    @PUT
    suspend fun updateEmailAddress(@Url link: String): RepoResult<EmailAddress>
}

data class ConsentsResponse(val consentGroups: List<ConsentGroup>? = null)

/** The customer gives ([accepted]) or withdraws a consent; an SMS or e-mail consent names the contact it uses. */
data class ConsentDecision(val accepted: Boolean, val contactId: String? = null)

/** A telephone number or e-mail address to add to the customer's contact information. */
data class NewContact(val value: String?)

/** The code the bank sent to a new contact address. */
data class VerificationCode(val code: String?)
