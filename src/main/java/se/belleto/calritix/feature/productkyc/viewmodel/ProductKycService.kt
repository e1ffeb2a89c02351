package se.belleto.calritix.feature.productkyc.viewmodel

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.kyclib.model.KycQuestion

/** The know-your-customer questions of a product area, with the page's heading and description. */
data class ProductKycResponse(
    val heading: String? = null,
    val description: String? = null,
    val questions: List<KycQuestion>? = null,
)

/** The customer's answers: question id to the keys of the options picked. */
data class ProductKycAnswers(val answers: Map<String, List<String>>)

/** The bank's know-your-customer questions asked before a product is opened. */
interface ProductKycService {
    @GET("kyc/v1/products/{areaName}")
    suspend fun getQuestions(@Path("areaName") areaName: String): RepoResult<ProductKycResponse>

    @PUT("kyc/v1/products/{areaName}/answers")
    suspend fun saveAnswers(@Path("areaName") areaName: String, @Body answers: ProductKycAnswers): RepoResult<Unit>
}
