/*
 * Declares the Retrofit calls that read and update the customer's market-data classification, and
 * a repository that forwards the read to a service built by createService. Results come wrapped in
 * RepoResult.
 */
package se.belleto.calritix.feature.marketdataclassification.repository

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.savingsinvestments.model.RemoteClassification
import se.belleto.calritix.savingsinvestments.model.RemoteClassificationResponse

/** The bank's market-data classification of the logged-in customer. */
interface ClassificationApi {
    /**
     * The read is typed as a nullable classification, so a success may carry no classification at
     * all.
     */
    @GET("savings-investments/market-data-classification")
    suspend fun fetchClassification(): RepoResult<RemoteClassification?>

    /**
     * The update names the classification by id in the path and returns the bank's classification
     * after the change.
     */
    @PUT("savings-investments/market-data-classification/{classificationId}")
    suspend fun updateClassification(
        @Path("classificationId") classificationId: String,
        @Body remoteClassificationResponse: RemoteClassificationResponse,
    ): RepoResult<RemoteClassification>
}

class ClassificationRepository(val api: ClassificationApi = createService(ClassificationApi::class.java)) {
    suspend fun fetchClassification(): RepoResult<RemoteClassification?> = api.fetchClassification()
}
