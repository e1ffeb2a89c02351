package se.belleto.calritix.feature.salesandservices.retrofit

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.salesandservices.model.DynamicFormResponse
import se.belleto.calritix.feature.salesandservices.model.SubmitFormResponse
import se.belleto.calritix.feature.salesandservices.model.TimeSlotsResponse

/** The answers of a form: question id -> answer, with the form's [models] handed back. */
data class SubmitFormRequest(
    val answers: Map<String, String>,
    val models: Map<String, String>? = null,
    val controlArg: String? = null,
)

/** The bank's dynamic forms: the form of a service, the free times of a booking, and its ordering. */
interface SalesAndServicesService {
    @GET("dynamicforms/v1/forms/{type}/{subType}")
    suspend fun getForm(@Path("type") type: String, @Path("subType") subType: String): RepoResult<DynamicFormResponse>

    @POST("dynamicforms/v1/forms/{type}/{subType}")
    suspend fun submitForm(
        @Path("type") type: String,
        @Path("subType") subType: String,
        @Body request: SubmitFormRequest,
    ): RepoResult<SubmitFormResponse>

    /** The free times of the service from the day [from] to the day [to] (yyyy-MM-dd). */
    @GET("dynamicforms/v1/timeslots/{type}/{subType}")
    suspend fun getTimeSlots(
        @Path("type") type: String,
        @Path("subType") subType: String,
        @Query("from") from: String,
        @Query("to") to: String,
    ): RepoResult<TimeSlotsResponse>
}
