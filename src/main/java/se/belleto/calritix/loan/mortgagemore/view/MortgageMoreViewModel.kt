package se.belleto.calritix.loan.mortgagemore.view

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.model.AnalyticsDataMortgageMoreLoan
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.loan.mortgage.model.AccommodationType
import se.belleto.calritix.loan.mortgage.model.MaritalStatus
import se.belleto.calritix.loan.mortgagemore.data.MortgageMoreRepository
import se.belleto.calritix.loan.mortgagemore.fragment.step5.MortgageMoreOtherLoansAndCreditsFragmentDirections
import se.belleto.calritix.loan.mortgagemore.model.AccommodationItem
import se.belleto.calritix.loan.mortgagemore.model.AccommodationMode
import se.belleto.calritix.loan.mortgagemore.model.ApplicantStatusType
import se.belleto.calritix.loan.mortgagemore.model.Applicant
import se.belleto.calritix.loan.mortgagemore.model.ApplicationCollateral
import se.belleto.calritix.loan.mortgagemore.model.CarDetail
import se.belleto.calritix.loan.mortgagemore.model.Loan
import se.belleto.calritix.loan.mortgagemore.model.LoanLender
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.loan.mortgage.model.BorrowerType
import se.belleto.calritix.loan.mortgagemore.model.Collateral
import se.belleto.calritix.loan.mortgagemore.model.MortgageMoreApplication
import se.belleto.calritix.loan.mortgagemore.model.PrimaryResidenceType
import se.belleto.calritix.loan.mortgagemore.service.MortgageMoreService
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreApplicantsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreApplicationResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreBaseInfo
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreCollateralsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreCreditsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreLoanSettingsResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreOfferResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMorePostApplicationIdResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMorePostApplicationResponse
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreSavingsBanksResponse

/**
 * The Mortgage More flow's view model, shared by its steps: the [application] as filled in, the bank's answers
 * each step rests on, and the [events] the steps' base fragment acts on (an answer came, the bank refused, go on
 * to the next step, close the flow).
 */
class MortgageMoreViewModel : ViewModel() {

    /** What the steps' base fragment does once. */
    sealed class Event {
        /** The bank answered the exchange [exchangeId]. */
        data class Response(val exchangeId: String) : Event()

        /** The bank refused or could not be reached: [message] tells why. */
        data class Error(val exchangeId: String, val message: String?) : Event()

        data class Navigate(val actionId: Int) : Event()

        /** To the page of [directions], with its arguments. */
        data class NavigateTo(val directions: NavDirections) : Event()

        data object Close : Event()
    }

    private val repository get() = MortgageMoreRepository.instance()

    val application = MutableLiveData<MortgageMoreApplication?>()
    var caseId: String? = null
    var isRoleCoApplicant = false
    var isOriginLoanOverview = false
    var isTrackingAnalyticsAsOriginLoanOverview = false

    val applicationState = MutableLiveData<MortgageMoreApplicationResponse?>()
    val collateralsState = MutableLiveData<MortgageMoreCollateralsResponse?>()
    val loanSettingsState = MutableLiveData<MortgageMoreLoanSettingsResponse?>()

    /** The [application] under the name the personal information step reads it by. */
    val applicationData get() = application

    /** What the answers are chosen from (employments, marital statuses). */
    val baseInfo = MutableLiveData<MortgageMoreBaseInfo?>()

    /** The applicants as the bank keeps them (their marital status and the rest), once loaded. */
    val maritalStatusState = MutableLiveData<MortgageMoreApplicantsResponse?>()

    /** The ranges the answers (an employment's income) are checked against, once loaded; [state] holds them too. */
    val employmentState = MutableLiveData<MortgageMoreBaseInfo.ValidationRanges?>()

    val state = MutableStateFlow(MortgageMoreState())

    private val mutableEvents = MutableSharedFlow<Event>(extraBufferCapacity = 8)
    val events: SharedFlow<Event> = mutableEvents

    /** The homes more may be borrowed on (those the bank does not rule out). */
    val collaterals: List<Collateral>?
        get() = collateralsState.value?.collaterals?.filter { it.mortgageMoreEligible != false }

    fun getAnalyticsData() = AnalyticsDataMortgageMoreLoan(
        origin = if (isTrackingAnalyticsAsOriginLoanOverview) "loan overview" else "new loan",
        role = if (isRoleCoApplicant) "co-applicant" else "applicant",
    )

    fun analyticsData() = getAnalyticsData()

    fun loanAnalytics() = getAnalyticsData()

    fun loadApplication() = exchange(EXCHANGE_APPLICATION, { repository.application() }) { applicationState.value = it }

    fun loadCollaterals() = exchange(EXCHANGE_COLLATERALS, { repository.collaterals() }) { collateralsState.value = it }

    fun loadLoanSettings() = exchange(EXCHANGE_LOAN_SETTINGS, { repository.loanSettings() }) { loanSettingsState.value = it }

    /** The bank does not take an application now (another one is under way). */
    fun hasPrerequisiteError() = applicationState.value?.prerequisiteError != null

    fun prerequisiteError() = applicationState.value?.prerequisiteError

    fun isSingleCollateral() = collaterals?.size == 1

    fun isHouseSelected() = application.value?.isRealEstateTypeHouse == true

    fun isHolidayHomeSelected() = application.value?.isRealEstateTypeHouse == false

    fun clearRealEstateType() {
        application.value = application.value?.copy(isRealEstateTypeHouse = null)
    }

    fun minMaxFor(type: AccommodationType) = loanSettingsState.value?.limits?.firstOrNull { it.type == type }

    /** The first step's answers are kept by the bank (or refused); kept, the flow goes on to the next step. */
    fun onContinueMortgageButtonClick() {
        val current = application.value
        val request = MortgageMoreService.CollateralRequest(
            collateralId = current?.selectedCollateral?.id,
            loanAmount = current?.loanAmount,
            isRealEstateTypeHouse = current?.isRealEstateTypeHouse.takeIf { current?.selectedCollateral?.type == AccommodationType.REAL_ESTATE },
        )
        exchange(EXCHANGE_SAVE_COLLATERAL, { repository.saveCollateral(request) }) {
            applicationState.value = it
            caseId = it.caseId
            mutableEvents.tryEmit(Event.Navigate(R.id.toPersonalInformationFragment))
        }
    }

    fun requestBaseInfo() = exchange(EXCHANGE_BASE_INFO, { repository.baseInfo() }) { baseInfo.value = it }

    /** The applicants as the bank keeps them fill the application's answers. */
    fun requestApplicantInfo() = exchange(EXCHANGE_APPLICANTS, { repository.applicants() }) {
        maritalStatusState.value = it
        application.value = (application.value ?: MortgageMoreApplication()).copy(
            mainApplicant = it.mainApplicant, coApplicant = it.coApplicant, nbrChildren = it.nbrChildren, childSupport = it.childSupport,
        )
    }

    fun requestValidationRanges() = exchange(EXCHANGE_VALIDATION_RANGES, { repository.validationRanges() }) {
        employmentState.value = it
        state.value = state.value.copy(baseInfo = (baseInfo.value ?: MortgageMoreBaseInfo()).copy(validationRanges = it))
    }

    fun hasCoApplicant() = application.value?.coApplicant != null

    fun getMainApplicant() = application.value?.mainApplicant

    fun getCoApplicant() = application.value?.coApplicant

    fun setMainApplicant(applicant: Applicant) {
        application.value = (application.value ?: MortgageMoreApplication()).copy(mainApplicant = applicant)
    }

    fun setCoApplicant(applicant: Applicant) {
        application.value = (application.value ?: MortgageMoreApplication()).copy(coApplicant = applicant)
    }

    /** Whether the bank offers [status] to choose. */
    fun isMaritalStatus(status: MaritalStatus) = baseInfo.value?.inputParams?.maritalStatus?.contains(status) == true

    /** The first step's answers are gone (the flow was begun anew): the application can't go on. */
    fun isApplicationInvalid() = application.value?.selectedCollateral == null

    fun getAnalyticsContext() = getAnalyticsData()

    fun getLoanAnalytics() = getAnalyticsData()

    /** The personal information step's answers are kept by the bank (or refused); kept, the flow goes on. */
    fun showNextStep() {
        val current = application.value
        val request = MortgageMoreApplicantsResponse(current?.mainApplicant, current?.coApplicant, current?.nbrChildren, current?.childSupport)
        exchange(EXCHANGE_SAVE_APPLICANTS, { repository.saveApplicants(request) }) {
            maritalStatusState.value = it
            mutableEvents.tryEmit(Event.Navigate(R.id.toAccommodationFragment))
        }
    }

    /** What the bank keeps of the application's homes (the accommodation step's answers), once loaded. */
    val details = MutableLiveData<MortgageMoreService.AccommodationsRequest?>()

    /** Whether the last accommodation page left changed the application's homes (a home removed) or not (cancelled). */
    val accommodationResult = MutableLiveData<Boolean?>()

    /** A home being added, until it is saved or dropped. */
    private var draft: ApplicationCollateral? = null

    /** The home to borrow more on, as the application names it. */
    fun borrowMoreCollateral(): ApplicationCollateral = application.value?.applicationCollateral ?: ApplicationCollateral()

    /** The home the applicants live in where it is none of the others. */
    fun primaryResidence(): ApplicationCollateral? = application.value?.primaryResidence

    /** The customer's other homes the bank knows of: those the applicants may live in. */
    fun residenceCandidates(): List<ApplicationCollateral>? = application.value?.collaterals

    fun previouslyKnownCollateral(index: Int) = residenceCandidates()?.getOrNull(index)

    fun manuallyAddedCollateral(index: Int) = application.value?.manuallyAddedApplicationCollaterals?.getOrNull(index)

    fun manuallyAddingCollateral(): ApplicationCollateral = draft ?: ApplicationCollateral().also { draft = it }

    fun resetDraft() {
        draft = null
    }

    fun setPrimaryResidence(collateral: ApplicationCollateral?) {
        application.value = (application.value ?: MortgageMoreApplication()).copy(primaryResidence = collateral)
    }

    /** [collateral] takes the place of the application's home with its id (the home to borrow more on or a known one). */
    fun updateCollateral(collateral: ApplicationCollateral) {
        val current = application.value ?: MortgageMoreApplication()
        application.value = if (collateral.existingCollateralId == current.applicationCollateral?.existingCollateralId) {
            current.copy(applicationCollateral = collateral)
        } else {
            current.copy(collaterals = current.collaterals?.map { if (it.existingCollateralId == collateral.existingCollateralId) collateral else it })
        }
    }

    /** The applicants are asked where they live on the home to borrow more on. */
    fun showPrimaryResidenceSelection() = true

    /** Whether the bank holds loans on the home to borrow more on. */
    fun hasLoanCollateral() = !borrowMoreCollateral().credits.isNullOrEmpty()

    fun applicant() = getMainApplicant()

    fun coApplicant() = getCoApplicant()

    fun setResult(changed: Boolean) {
        accommodationResult.value = changed
    }

    fun removeApplicationCollateral(collateralId: String) {
        val current = application.value ?: return
        application.value = current.copy(
            manuallyAddedApplicationCollaterals = current.manuallyAddedApplicationCollaterals?.filterNot { it.existingCollateralId == collateralId }
        )
    }

    /** The home being added starts as [collateral]. */
    fun setCurrentCollateral(collateral: ApplicationCollateral) {
        draft = collateral
    }

    fun dedicatedPrimaryResidenceCollateral() = primaryResidence()

    fun manuallyAddedCollaterals() = application.value?.manuallyAddedApplicationCollaterals

    /**
     * The answer to whether the home to borrow more on, the only one, is where the applicants live: yes marks it so,
     * the bank keeps that and the flow goes on to the other loans; no leaves the step to add their home.
     */
    fun onSetOnlyAccommodationAsPrimaryResult(result: Bundle) {
        if (AlertDialogFragment.getClickType(result) != AlertDialogFragment.ClickType.POSITIVE) return
        updateCollateral(borrowMoreCollateral().copy(isPrimaryResidence = true))
        val saved = application.value
        val request = MortgageMoreService.AccommodationsRequest(
            saved?.applicationCollateral, saved?.collaterals, saved?.manuallyAddedApplicationCollaterals, saved?.primaryResidence,
        )
        exchange(EXCHANGE_SAVE_ACCOMMODATIONS, { repository.saveAccommodations(request) }) {
            details.value = it
            mutableEvents.tryEmit(Event.Navigate(R.id.toOtherLoansAndCreditsFragment))
        }
    }

    /** The homes' answers as the bank keeps them, put in the application. */
    fun loadDetails() = exchange(EXCHANGE_ACCOMMODATIONS, { repository.accommodations() }) { kept ->
        details.value = kept
        val current = application.value ?: MortgageMoreApplication()
        application.value = current.copy(
            applicationCollateral = kept.applicationCollateral?.takeIf {
                it.existingCollateralId == current.applicationCollateral?.existingCollateralId
            }?.copy(credits = current.applicationCollateral?.credits) ?: current.applicationCollateral,
            primaryResidence = kept.primaryResidence ?: current.primaryResidence,
        )
    }

    /** The home's estimated market value as the bank keeps it. */
    fun loadListPrice() = loadDetails()

    /**
     * The answers of the accommodation page ([item], a home of [mode], [index] among its kind) go in the application,
     * and the application's homes to the bank, which keeps or refuses them; kept, the home to borrow more on goes on
     * to the other accommodations step.
     */
    fun save(item: AccommodationItem, mode: AccommodationMode, index: Int) {
        val current = application.value ?: MortgageMoreApplication()
        val base = when (mode) {
            AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON -> borrowMoreCollateral()
            AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION -> previouslyKnownCollateral(index)
            AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION -> primaryResidence()
            AccommodationMode.MANUALLY_ADDED_ACCOMMODATION -> manuallyAddedCollateral(index)
            AccommodationMode.MANUALLY_ADDING_ACCOMMODATION -> manuallyAddingCollateral()
        } ?: ApplicationCollateral()
        val collateral = base.copy(
            accommodationType = item.accommodationType, estimatedMarketValue = item.estimatedMarketValue,
            runningCost = item.runningCost, hasLeaseholdFee = item.hasLeaseholdFee, leaseholdFee = item.leaseholdFee,
            loans = item.loans,
            isPrimaryResidence = if (mode == AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON) {
                application.value?.applicationCollateral?.isPrimaryResidence == true
            } else base.isPrimaryResidence,
        )
        when (mode) {
            AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION -> setPrimaryResidence(collateral)
            AccommodationMode.MANUALLY_ADDED_ACCOMMODATION -> application.value = current.copy(
                manuallyAddedApplicationCollaterals = current.manuallyAddedApplicationCollaterals?.mapIndexed { i, c -> if (i == index) collateral else c }
            )
            AccommodationMode.MANUALLY_ADDING_ACCOMMODATION -> {
                application.value = current.copy(manuallyAddedApplicationCollaterals = current.manuallyAddedApplicationCollaterals.orEmpty() + collateral)
                resetDraft()
            }
            else -> updateCollateral(collateral)
        }
        // The applicants' home: another known one is marked as such, the others not.
        if (mode == AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON) {
            val known = if (item.primaryResidenceType == PrimaryResidenceType.PREVIOUSLY_KNOWN_ACCOMMODATION) item.primaryResidenceId else null
            val withHome = application.value ?: current
            application.value = withHome.copy(
                collaterals = withHome.collaterals?.map { it.copy(isPrimaryResidence = known != null && it.existingCollateralId == known) },
                primaryResidence = withHome.primaryResidence.takeIf { item.primaryResidenceType == PrimaryResidenceType.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION },
            )
            if (item.primaryResidenceType != PrimaryResidenceType.ACCOMMODATION_TO_BORROW_MORE_ON) {
                updateCollateral(borrowMoreCollateral().copy(isPrimaryResidence = false))
            }
        }
        val saved = application.value
        val request = MortgageMoreService.AccommodationsRequest(
            saved?.applicationCollateral, saved?.collaterals, saved?.manuallyAddedApplicationCollaterals, saved?.primaryResidence,
        )
        exchange(EXCHANGE_SAVE_ACCOMMODATIONS, { repository.saveAccommodations(request) }) {
            details.value = it
            if (mode == AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON) {
                mutableEvents.tryEmit(Event.Navigate(R.id.toOtherAccommodationsFragment))
            }
        }
    }

    /** The home of [mode] ([index] among its kind) as the application holds it. */
    fun collateral(mode: AccommodationMode, index: Int): ApplicationCollateral? = when (mode) {
        AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON -> borrowMoreCollateral()
        AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION -> previouslyKnownCollateral(index)
        AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION -> primaryResidence()
        AccommodationMode.MANUALLY_ADDED_ACCOMMODATION -> manuallyAddedCollateral(index)
        AccommodationMode.MANUALLY_ADDING_ACCOMMODATION -> manuallyAddingCollateral()
    }

    /** The mortgages on the home of [mode] ([index] among its kind) become [loans]; the bank keeps them with the step's answers. */
    fun setLoans(mode: AccommodationMode, index: Int, loans: List<Loan>) {
        val home = collateral(mode, index)?.copy(loans = loans) ?: return
        val current = application.value ?: MortgageMoreApplication()
        when (mode) {
            AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION -> setPrimaryResidence(home)
            AccommodationMode.MANUALLY_ADDED_ACCOMMODATION -> application.value = current.copy(
                manuallyAddedApplicationCollaterals = current.manuallyAddedApplicationCollaterals?.mapIndexed { i, c -> if (i == index) home else c }
            )
            AccommodationMode.MANUALLY_ADDING_ACCOMMODATION -> draft = home
            else -> updateCollateral(home)
        }
    }

    fun onCancelButtonClick() {
        mutableEvents.tryEmit(Event.Close)
    }

    /** The applicants' credits at the bank other than the home's (the other loans step), once loaded. */
    val creditsResponse = MutableLiveData<MortgageMoreCreditsResponse?>()

    /** The credits, then (the first time) the answers the bank keeps of the step, so that they are sent again as kept. */
    fun fetchCredits() = exchange(EXCHANGE_CREDITS, { repository.credits() }) {
        creditsResponse.value = it
        if (loansResponse.value == null) requestLoans()
    }

    fun carDetails(): List<CarDetail> = application.value?.carDetails.orEmpty()

    fun getCarDetails() = carDetails()

    fun setCarDetails(carDetails: List<CarDetail>) {
        application.value = (application.value ?: MortgageMoreApplication()).copy(carDetails = carDetails)
    }

    /** The applicant lives alone (single): without a co-applicant the cars asked about are only hers. */
    fun isSingleApplicant() = getMainApplicant()?.maritalStatus == MaritalStatus.SINGLE

    fun isSingle() = isSingleApplicant()

    fun mainApplicant() = getMainApplicant()

    fun manuallyAddedLoans() = application.value?.manuallyAddedLoans

    fun addCarDetail() = navigate(MortgageMoreOtherLoansAndCreditsFragmentDirections.ToAddCarDetailsFragment(-1))

    fun editCarDetail(index: Int) = navigate(MortgageMoreOtherLoansAndCreditsFragmentDirections.ToAddCarDetailsFragment(index))

    fun addManualLoan() = navigate(MortgageMoreOtherLoansAndCreditsFragmentDirections.ToAddOtherLoanOrCreditFragment(-1))

    fun editManualLoan(index: Int) = navigate(MortgageMoreOtherLoansAndCreditsFragmentDirections.ToAddOtherLoanOrCreditFragment(index))

    /** The other loans step's answers as the bank keeps them, once loaded. */
    val loansResponse = MutableLiveData<MortgageMoreService.OtherLoansRequest?>()

    /** The answers kept by the bank, put in the application where it holds none. */
    fun requestLoans() = exchange(EXCHANGE_OTHER_LOANS, { repository.otherLoans() }) { kept ->
        loansResponse.value = kept
        val current = application.value ?: MortgageMoreApplication()
        application.value = current.copy(
            carDetails = current.carDetails ?: kept.carDetails,
            manuallyAddedLoans = current.manuallyAddedLoans ?: kept.manuallyAddedLoans,
        )
    }

    fun getLoans() = manuallyAddedLoans()

    /** The loan of the page to add or change one (the [index] given it; none for a new one) goes in the application's loans. */
    fun addLoan(index: Int, type: ExistingLoanType?, lender: LoanLender?, borrowerType: BorrowerType?, cost: String?, bankId: String?, bankName: String?) {
        val loan = Loan(loanType = type, loanLender = lender, borrower = borrowerType, cost = cost?.filterNot { it.isWhitespace() }?.ifEmpty { null }, bankId = bankId, bankName = bankName)
        val loans = manuallyAddedLoans().orEmpty()
        val updated = if (index in loans.indices) loans.mapIndexed { i, it -> if (i == index) loan else it } else loans + loan
        application.value = (application.value ?: MortgageMoreApplication()).copy(manuallyAddedLoans = updated)
    }

    fun removeLoan(index: Int) {
        val loans = manuallyAddedLoans() ?: return
        application.value = application.value?.copy(manuallyAddedLoans = loans.filterIndexed { i, _ -> i != index })
    }

    fun getSavingsBanks() = savingsBanks.value?.savingsBanks.orEmpty()

    /** The phone number of the bank's loan advisers. */
    fun getPhoneNumber() = loanSettingsState.value?.contactPhoneNumber.orEmpty()

    fun cancel() = onCancelButtonClick()

    /** The other loans step's answers (the cars and the loans added) to the bank, which keeps or refuses them; kept, the flow goes on to the verification. */
    fun continueFlow() {
        val request = MortgageMoreService.OtherLoansRequest(carDetails(), manuallyAddedLoans())
        exchange(EXCHANGE_SAVE_OTHER_LOANS, { repository.saveOtherLoans(request) }) {
            mutableEvents.tryEmit(Event.Navigate(R.id.toVerifyApplicationFragment))
        }
    }

    private fun navigate(directions: NavDirections) {
        mutableEvents.tryEmit(Event.NavigateTo(directions))
    }

    /** The application as the bank keeps it, which the verification loads first. */
    val mortgageInfo get() = applicationState

    /** The savings banks that the application's loans may name, once loaded. */
    val savingsBanks = MutableLiveData<MortgageMoreSavingsBanksResponse?>()

    /** The application as the bank put it together from the steps' answers, to be checked before it is sent. */
    val postApplicationResponse = MutableLiveData<MortgageMorePostApplicationResponse?>()

    /** The terms of sending it as the bank keeps them (the consent to share information). */
    val termsResponse = MutableLiveData<MortgageMoreService.TermsResponse?>()

    /** The application sent: its id at the bank. */
    val postApplicationIdResponse = MutableLiveData<MortgageMorePostApplicationIdResponse?>()

    var applicationId: String? = null

    /** The applicants' choice to let the bank share their information; null until they choose. */
    var shareInformationConsent: Boolean? = null

    /** Whether the application shown is the one the bank put together last (a choice of consent does not change it). */
    var contentUpToDate = true

    /** The consent chosen is not the one the bank keeps. */
    fun shouldPostShareInfoConsent() = termsResponse.value != null && shareInformationConsent != termsResponse.value?.shareInformationConsent

    fun analyticsPageName() = "mortgage-more-step6-verify-and-submit"

    fun fetchSavingsBanks() = exchange(EXCHANGE_SAVINGS_BANKS, { repository.savingsBanks() }) { savingsBanks.value = it }

    fun postApplication() = exchange(EXCHANGE_POST_APPLICATION, { repository.postApplication() }) { postApplicationResponse.value = it }

    fun fetchTerms() = exchange(EXCHANGE_TERMS, { repository.terms() }) {
        termsResponse.value = it
        shareInformationConsent = it.shareInformationConsent
    }

    fun postShareInfoConsent() = exchange(EXCHANGE_SHARE_INFO_CONSENT, { repository.saveShareInformationConsent(shareInformationConsent) }) {
        termsResponse.value = it
    }

    /** The application goes to the bank, which takes it for handling or refuses it. */
    fun sendApplication() = exchange(EXCHANGE_POST_APPLICATION_ID, { repository.submit(shareInformationConsent) }) {
        postApplicationIdResponse.value = it
    }

    /** The case sent ([caseId]) as it stands for the applicant logged in, once loaded: what the follow-up's pages show. */
    val offerResponse = MutableLiveData<MortgageMoreOfferResponse?>()

    /** Whether the case may be routed to its approval again (not once the applicant has approved it). */
    var isOfferFlowAllowed = true

    fun fetchOffer() = exchange(EXCHANGE_OFFER, { repository.offer(caseId.orEmpty()) }) { offerResponse.value = it }

    /** The applicant logged in approves the case's application; the bank answers with the case as it then stands. */
    fun approveApplication() = exchange(EXCHANGE_APPROVE, { repository.approve(caseId.orEmpty()) }) { offerResponse.value = it }

    /** The other applicant refuses the case's application, which is then withdrawn. */
    fun rejectApplication() = exchange(EXCHANGE_REJECT, { repository.withdraw(caseId.orEmpty()) }) { offerResponse.value = null }

    /** The applicant who made it withdraws the case's application. */
    fun removeApplication() = exchange(EXCHANGE_REVOKE, { repository.withdraw(caseId.orEmpty()) }) { offerResponse.value = null }

    /** The case's application is the customer's alone (no co-applicant). */
    fun isSingleApplication() = offerResponse.value?.application?.coApplicant == null

    /** The case's number at the bank. */
    val caseNumber get() = offerResponse.value?.dnr

    /** The date the bank refused the application, as it words it. */
    fun rejectionDate() = offerResponse.value?.rejectionDate

    fun applicationDate() = offerResponse.value?.applicationDate.orEmpty()

    /** When the application was made, for the page where the co-applicant approves it. */
    fun applicationDescription() = applicationDate()

    fun mainApplicantName() = offerResponse.value?.application?.mainApplicant?.firstName.orEmpty()

    fun coApplicantName() = offerResponse.value?.application?.coApplicant?.firstName.orEmpty()

    /** The amount applied for, kronor. */
    fun loanAmount() = offerResponse.value?.application?.loanAmount ?: 0L

    fun consentToContactBroker() = offerResponse.value?.consentToContactBroker

    /** The case no longer waits for the applicant's approval (it was changed meanwhile). */
    fun shouldShowErrorPage() = offerResponse.value?.applicantStatus != ApplicantStatusType.PENDING_APPLICATION_RESPONSE

    private fun <T> exchange(exchangeId: String, call: suspend () -> RepoResult<T>, onSuccess: (T) -> Unit) {
        viewModelScope.launch {
            when (val result = call()) {
                is RepoResult.Success -> {
                    onSuccess(result.data)
                    mutableEvents.tryEmit(Event.Response(exchangeId))
                }
                is RepoResult.Error -> (result.errorMessages as? RemoteErrorMessages).let { errors ->
                    val message = errors?.generalErrors?.firstOrNull()?.message ?: errors?.fieldErrors?.firstOrNull()?.message
                    mutableEvents.tryEmit(Event.Error(exchangeId, message))
                }
            }
        }
    }

    companion object {
        const val EXCHANGE_APPLICATION = "exchangeIdApplication"
        const val EXCHANGE_COLLATERALS = "exchangeIdCollaterals"
        const val EXCHANGE_LOAN_SETTINGS = "exchangeIdLoanSettings"
        const val EXCHANGE_SAVE_COLLATERAL = "exchangeIdSaveCollateral"
        const val EXCHANGE_BASE_INFO = "exchangeIdBaseInfo"
        const val EXCHANGE_APPLICANTS = "exchangeIdApplicants"
        const val EXCHANGE_VALIDATION_RANGES = "exchangeIdValidationRanges"
        const val EXCHANGE_SAVE_APPLICANTS = "exchangeIdSaveApplicants"
        const val EXCHANGE_ACCOMMODATIONS = "exchangeIdAccommodations"
        const val EXCHANGE_SAVE_ACCOMMODATIONS = "exchangeIdSaveAccommodations"
        const val EXCHANGE_CREDITS = "exchangeIdCredits"
        const val EXCHANGE_SAVE_OTHER_LOANS = "exchangeIdSaveOtherLoans"
        const val EXCHANGE_OTHER_LOANS = "exchangeIdOtherLoans"
        const val EXCHANGE_SAVINGS_BANKS = "exchangeIdSavingsBanks"
        const val EXCHANGE_POST_APPLICATION = "exchangeIdPostApplication"
        const val EXCHANGE_TERMS = "exchangeIdGetTerms"
        const val EXCHANGE_SHARE_INFO_CONSENT = "exchangeIdPostApplicationShareInfoConsent"
        const val EXCHANGE_POST_APPLICATION_ID = "exchangeIdPostApplicationId"
        const val EXCHANGE_OFFER = "exchangeIdOffer"
        const val EXCHANGE_APPROVE = "exchangeIdPostApplicationIdApprove"
        const val EXCHANGE_REJECT = "exchangeIdDeleteApplicationIdReject"
        const val EXCHANGE_REVOKE = "exchangeIdDeleteApplicationIdRevoke"

        /** Whether a monthly income of [input] kronor is within [min]..[max] (an open end where null). */
        fun isIncomeInRange(input: Int, min: Long?, max: Long?) = (min == null || input >= min) && (max == null || input <= max)
    }
}
