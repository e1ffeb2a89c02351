package se.belleto.calritix.loan.mortgagemore.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.loan.mortgagemore.model.ApplicationCollateral
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreApplicantsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreApplicationResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreBaseInfo
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreCollateralsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreIntroductionResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreLoanSettingsResponse

/** The bank's Mortgage More application (raising a mortgage on a home the customer has). */
interface MortgageMoreService {
    @GET("loans/mortgage-more/introduction")
    suspend fun introduction(): RepoResult<MortgageMoreIntroductionResponse>

    @GET("loans/mortgage-more/collaterals")
    suspend fun collaterals(): RepoResult<MortgageMoreCollateralsResponse>

    @GET("loans/mortgage-more/loan-settings")
    suspend fun loanSettings(): RepoResult<MortgageMoreLoanSettingsResponse>

    @GET("loans/mortgage-more/application")
    suspend fun application(): RepoResult<MortgageMoreApplicationResponse>

    @PUT("loans/mortgage-more/application/collateral")
    suspend fun saveCollateral(@Body request: CollateralRequest): RepoResult<MortgageMoreApplicationResponse>

    @GET("loans/mortgage-more/base-info")
    suspend fun baseInfo(): RepoResult<MortgageMoreBaseInfo>

    @GET("loans/mortgage-more/validation-ranges")
    suspend fun validationRanges(): RepoResult<MortgageMoreBaseInfo.ValidationRanges>

    @GET("loans/mortgage-more/application/applicants")
    suspend fun applicants(): RepoResult<MortgageMoreApplicantsResponse>

    @PUT("loans/mortgage-more/application/applicants")
    suspend fun saveApplicants(@Body request: MortgageMoreApplicantsResponse): RepoResult<MortgageMoreApplicantsResponse>

    @GET("loans/mortgage-more/application/accommodations")
    suspend fun accommodations(): RepoResult<AccommodationsRequest>

    @PUT("loans/mortgage-more/application/accommodations")
    suspend fun saveAccommodations(@Body request: AccommodationsRequest): RepoResult<AccommodationsRequest>

    /**
     * The accommodation step's answers: the home to borrow more on, the customer's other homes, those added and,
     * where the applicants live in none of these, their home.
     */
    data class AccommodationsRequest(
        val applicationCollateral: ApplicationCollateral? = null,
        val collaterals: List<ApplicationCollateral>? = null,
        val manuallyAddedApplicationCollaterals: List<ApplicationCollateral>? = null,
        val primaryResidence: ApplicationCollateral? = null,
    )

    /** The first step's answers: the home to borrow on, the amount and, for a real estate, whether a house. */
    data class CollateralRequest(val collateralId: String?, val loanAmount: String?, val isRealEstateTypeHouse: Boolean?)
}
