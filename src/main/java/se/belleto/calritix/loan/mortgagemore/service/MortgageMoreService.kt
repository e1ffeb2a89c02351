package se.belleto.calritix.loan.mortgagemore.service

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.loan.mortgagemore.model.ApplicationCollateral
import se.belleto.calritix.loan.mortgagemore.model.CarDetail
import se.belleto.calritix.loan.mortgagemore.model.Loan
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreApplicantsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreApplicationResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreBaseInfo
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreCollateralsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreCreditsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreIntroductionResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreLoanSettingsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreOfferResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMorePostApplicationIdResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMorePostApplicationResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreSavingsBanksResponse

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

    @GET("loans/mortgage-more/application/credits")
    suspend fun credits(): RepoResult<MortgageMoreCreditsResponse>

    @GET("loans/mortgage-more/application/other-loans")
    suspend fun otherLoans(): RepoResult<OtherLoansRequest>

    @PUT("loans/mortgage-more/application/other-loans")
    suspend fun saveOtherLoans(@Body request: OtherLoansRequest): RepoResult<OtherLoansRequest>

    @GET("loans/mortgage-more/savings-banks")
    suspend fun savingsBanks(): RepoResult<MortgageMoreSavingsBanksResponse>

    @POST("loans/mortgage-more/application/summary")
    suspend fun postApplication(): RepoResult<MortgageMorePostApplicationResponse>

    @GET("loans/mortgage-more/application/terms")
    suspend fun terms(): RepoResult<TermsResponse>

    @PUT("loans/mortgage-more/application/share-information-consent")
    suspend fun saveShareInformationConsent(@Body request: TermsResponse): RepoResult<TermsResponse>

    @POST("loans/mortgage-more/application/submit")
    suspend fun submit(@Body request: TermsResponse): RepoResult<MortgageMorePostApplicationIdResponse>

    /** The case sent ([caseId]) as it stands for the applicant logged in. */
    @GET("loans/mortgage-more/cases/{caseId}/offer")
    suspend fun offer(@Path("caseId") caseId: String): RepoResult<MortgageMoreOfferResponse>

    /** The applicant logged in approves the application of the case. */
    @POST("loans/mortgage-more/cases/{caseId}/approval")
    suspend fun approve(@Path("caseId") caseId: String): RepoResult<MortgageMoreOfferResponse>

    /** The application of the case is withdrawn (by the applicant who made it, or refused by the other). */
    @DELETE("loans/mortgage-more/cases/{caseId}")
    suspend fun withdraw(@Path("caseId") caseId: String): RepoResult<MortgageMoreOfferResponse>

    /** The other loans step's answers: the applicants' cars and the loans they have at other lenders. */
    data class OtherLoansRequest(val carDetails: List<CarDetail>? = null, val manuallyAddedLoans: List<Loan>? = null)

    /** The terms of sending the application: whether the applicants let the bank share their information. */
    data class TermsResponse(val shareInformationConsent: Boolean? = null)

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
