/*
 * Forwards each Mortgage More call to one MortgageMoreService made by createService and returns
 * the service's result unchanged. The constructor is private, so the only way to get a repository
 * is the companion's instance(). instance() builds the repository on first use and keeps it.
 * reset() drops it, so the following instance() makes a new repository and a new service.
 */
package se.belleto.calritix.loan.mortgagemore.data

import se.belleto.calritix.core.network.createService
import se.belleto.calritix.loan.mortgagemore.service.MortgageMoreService
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreApplicantsResponse

/**
 * The Mortgage More application's calls to the bank, one instance a flow: [reset] as the flow starts drops the
 * previous flow's.
 */
class MortgageMoreRepository private constructor(private val service: MortgageMoreService) {

    suspend fun introduction() = service.introduction()

    suspend fun collaterals() = service.collaterals()

    suspend fun loanSettings() = service.loanSettings()

    suspend fun application() = service.application()

    suspend fun saveCollateral(request: MortgageMoreService.CollateralRequest) = service.saveCollateral(request)

    suspend fun baseInfo() = service.baseInfo()

    suspend fun validationRanges() = service.validationRanges()

    suspend fun applicants() = service.applicants()

    suspend fun saveApplicants(request: MortgageMoreApplicantsResponse) = service.saveApplicants(request)

    suspend fun accommodations() = service.accommodations()

    suspend fun saveAccommodations(request: MortgageMoreService.AccommodationsRequest) = service.saveAccommodations(request)

    suspend fun credits() = service.credits()

    suspend fun otherLoans() = service.otherLoans()

    suspend fun saveOtherLoans(request: MortgageMoreService.OtherLoansRequest) = service.saveOtherLoans(request)

    suspend fun savingsBanks() = service.savingsBanks()

    suspend fun postApplication() = service.postApplication()

    suspend fun terms() = service.terms()

    /**
     * Both consent calls wrap the consent, null included, in a TermsResponse, so one request type
     * carries both the kept consent and the submitted one.
     */
    suspend fun saveShareInformationConsent(consent: Boolean?) =
        service.saveShareInformationConsent(MortgageMoreService.TermsResponse(consent))

    suspend fun submit(consent: Boolean?) = service.submit(MortgageMoreService.TermsResponse(consent))

    /**
     * offer, approve and withdraw pass caseId through unchanged, with no check.
     */
    suspend fun offer(caseId: String) = service.offer(caseId)

    suspend fun approve(caseId: String) = service.approve(caseId)

    suspend fun withdraw(caseId: String) = service.withdraw(caseId)

    companion object {
        // Null until the first instance() call, and again after reset().
        private var instance: MortgageMoreRepository? = null

        // Returns the stored repository, or builds and stores a new one. A caller that kept an
        // earlier reference still uses the old one after reset().
        fun instance(): MortgageMoreRepository =
            instance ?: MortgageMoreRepository(createService(MortgageMoreService::class.java)).also { instance = it }

        fun reset() {
            instance = null
        }
    }
}
