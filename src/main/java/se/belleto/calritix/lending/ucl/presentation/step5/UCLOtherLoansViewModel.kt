package se.belleto.calritix.lending.ucl.presentation.step5

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lending.ucl.domain.model.UCLOtherLoanAndCredit
import se.belleto.calritix.lending.ucl.presentation.step2.UCLAboutYouService
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lending.ucl.domain.model.ExistingLoan
import se.belleto.calritix.lending.ucl.domain.model.LoanLender
import se.belleto.calritix.loan.common.model.ExistingLoanType

/**
 * What the bank accepts as other loans and credits: the [types] with their allowed amounts, the
 * [lenders] to choose from, and who to contact about a surety ([suretyLoanCreditor]).
 */
data class UCLOtherLoansResponse(
    val types: List<ExistingLoan> = emptyList(),
    val lenders: List<LoanLender> = emptyList(),
    val suretyLoanCreditor: String? = null,
)

interface UCLOtherLoansService {
    @GET("ucl/other-loans")
    suspend fun otherLoans(): RepoResult<UCLOtherLoansResponse>
}

data class UCLOtherLoansState(
    val loading: Boolean = true,
    val types: List<ExistingLoan> = emptyList(),
    val suretyLoanCreditor: String? = null,
)

/** The lenders a creditor is chosen from. */
data class LendersAndBanks(val creditorChoices: List<LoanLender>)

/** The loan types and lenders of the other loans step; the types are told apart by their shown names. */
class UCLOtherLoansViewModel(
    private val service: UCLOtherLoansService = createService(UCLOtherLoansService::class.java),
    private val aboutYou: UCLAboutYouService = createService(UCLAboutYouService::class.java),
) : ViewModel() {

    private val _otherLoans = MutableStateFlow<List<UCLOtherLoanAndCredit>>(emptyList())

    /** The loans and credits of the application, as the other loans step lists them. */
    val otherLoans: StateFlow<List<UCLOtherLoanAndCredit>> = _otherLoans

    private val _state = MutableLiveData(UCLOtherLoansState())
    val state: LiveData<UCLOtherLoansState> = _state

    private val _lendersAndBanks = MutableLiveData<LendersAndBanks>()
    val lendersAndBanks: LiveData<LendersAndBanks> = _lendersAndBanks

    init {
        viewModelScope.launch {
            val response = (service.otherLoans() as? RepoResult.Success)?.data ?: UCLOtherLoansResponse()
            _lendersAndBanks.value = LendersAndBanks(response.lenders)
            _state.value = UCLOtherLoansState(false, response.types, response.suretyLoanCreditor)
        }
    }

    /** The loan type shown as [displayName], null for none. */
    fun existingLoan(displayName: String): ExistingLoan? =
        _state.value?.types?.firstOrNull { it.displayName == displayName }

    fun isLoanType(type: ExistingLoanType): Boolean = type in LOAN_TYPES

    /** A loan: its debt is asked for. */
    fun isLoan(displayName: String): Boolean = existingLoan(displayName)?.type?.let(::isLoanType) == true

    /** A student loan: its monthly cost is asked for. */
    fun isMonthlyCost(displayName: String): Boolean =
        existingLoan(displayName)?.type in listOf(ExistingLoanType.STUDENT, ExistingLoanType.STUDENT_LOAN)

    fun isSurety(displayName: String): Boolean = existingLoan(displayName)?.type == ExistingLoanType.SURETY

    /** Lists the loans of [fragment]'s application as they change, while the step is shown. */
    suspend fun handleActions(fragment: UCLOtherLoansFragment) {
        fragment.formViewModel.otherLoans.collect { _otherLoans.value = it }
    }

    fun getLoanType(credit: UCLOtherLoanAndCredit): ExistingLoanType? = credit.type?.type

    /** A loan, not a credit: its debt is listed as owed. */
    fun isLoan(type: ExistingLoanType?): Boolean = type != null && isLoanType(type)

    /** Opens the phone's dialer with the bank's number (ucl/about-you) filled in. */
    fun openDialer() {
        viewModelScope.launch {
            val number = (aboutYou.aboutYou() as? RepoResult.Success)?.data?.phoneNumber ?: return@launch
            ApplicationContext.context.startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /** The lender named [name], or a lender of that name with no banks when the bank does not list it. */
    fun findLender(name: String): LoanLender =
        _lendersAndBanks.value?.creditorChoices?.firstOrNull { it.lenderName == name } ?: LoanLender(name)

    /** The bank's catch-all lender, for a creditor it does not list. */
    fun isOtherLender(lender: LoanLender): Boolean = lender.banks.any { it.bankId == OTHER_LENDER_BANK_ID }

    private companion object {
        const val OTHER_LENDER_BANK_ID = "00000"
        val LOAN_TYPES = ExistingLoanType.securedUnsecuredLoanTypes + listOf(
            ExistingLoanType.MORTGAGE,
            ExistingLoanType.NON_RESIDENTIAL_MORTGAGE,
            ExistingLoanType.CAR_LEASING,
        )
    }
}
