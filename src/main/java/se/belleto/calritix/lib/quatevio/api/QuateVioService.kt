package se.belleto.calritix.lib.quatevio.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.kyclib.model.KycQuestion
import se.belleto.calritix.lib.quatevio.model.AnswersRequest
import se.belleto.calritix.lib.quatevio.model.ChildInfo
import se.belleto.calritix.lib.quatevio.model.CompleteRegistrationRequest
import se.belleto.calritix.lib.quatevio.model.CompletedRegistration
import se.belleto.calritix.lib.quatevio.model.ChildRegistration
import se.belleto.calritix.lib.quatevio.model.ConnectYouthResponse
import se.belleto.calritix.lib.quatevio.model.GuardianData
import se.belleto.calritix.lib.quatevio.model.KycAnswersRequest
import se.belleto.calritix.lib.quatevio.model.PersonalIdRequest
import se.belleto.calritix.lib.quatevio.model.YouthSearchDataResponse

/** The child services back end: the guardian's children, the search for a child and adding it. */
interface QuateVioService {

    @GET("childservices/guardian")
    suspend fun fetchGuardianData(): RepoResult<GuardianData>

    @POST("childservices/youths/search")
    suspend fun searchYouth(@Body request: PersonalIdRequest): RepoResult<YouthSearchDataResponse>

    /** Adds the child of that personal identity number to the guardian; answers the new list. */
    @POST("childservices/youths")
    suspend fun addChild(@Body request: PersonalIdRequest): RepoResult<GuardianData>

    /** Connects the guardian's child [id] to the digital youth services, with the guardian's [answers] about its account. */
    @POST("childservices/youths/{id}/connect")
    suspend fun connectYouth(@Path("id") id: String, @Body answers: KycAnswersRequest): RepoResult<ConnectYouthResponse>

    /** Finds the child of that personal identity number in the population register, for the guardian to register. */
    @POST("childservices/registrations/lookup")
    suspend fun lookupChild(@Body request: PersonalIdRequest): RepoResult<ChildInfo>

    /** Starts the registration of the child of that personal identity number; the bank keeps it. */
    @POST("childservices/registrations")
    suspend fun registerChild(@Body request: PersonalIdRequest): RepoResult<ChildRegistration>

    /** Keeps the tax residency answers of the registration [id]; refused for a tax residence abroad. */
    @POST("childservices/registrations/{id}/tax-residency")
    suspend fun saveTaxResidency(@Path("id") id: String, @Body answers: AnswersRequest): RepoResult<ChildRegistration>

    /** Registers the child of the registration [id] as a customer and opens the accounts chosen. */
    @POST("childservices/registrations/{id}/complete")
    suspend fun completeRegistration(@Path("id") id: String, @Body request: CompleteRegistrationRequest): RepoResult<CompletedRegistration>

    /** The know-your-customer questions asked before opening an account of [accountType] for the child. */
    @GET("childservices/registrations/kyc-questions")
    suspend fun fetchKycQuestions(@Query("accountType") accountType: String?): RepoResult<List<KycQuestion>>
}
