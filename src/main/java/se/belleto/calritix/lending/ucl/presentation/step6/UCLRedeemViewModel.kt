package se.belleto.calritix.lending.ucl.presentation.step6

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lending.ucl.domain.model.UCLExistingCredits
import se.belleto.calritix.lending.ucl.domain.model.UCLOtherLoanAndCredit
import se.belleto.calritix.lending.ucl.presentation.step2.UCLAboutYouService

/**
 * What the loans to redeem step is told by the bank: the ids of the savings banks (whose loans are not redeemed
 * here) and the applicant's credits at the bank.
 */
data class UCLRedeemState(
    val bankIds: List<String> = emptyList(),
    val credits: List<UCLExistingCredits> = emptyList(),
)

interface UCLRedeemService {
    @GET("ucl/redeem")
    suspend fun redeem(): RepoResult<UCLRedeemState>
}

/** The loans to redeem step: loads what the bank says of the applicant's loans (ucl/redeem). */
class UCLRedeemViewModel(
    private val service: UCLRedeemService = createService(UCLRedeemService::class.java),
    private val aboutYou: UCLAboutYouService = createService(UCLAboutYouService::class.java),
) : ViewModel() {

    private val _state = MutableLiveData<UCLRedeemState>()
    val state: LiveData<UCLRedeemState> = _state

    init {
        viewModelScope.launch {
            (service.redeem() as? RepoResult.Success)?.data?.let { _state.value = it }
        }
    }

    /** A credit at the bank or an added loan is marked to be redeemed. */
    fun hasLoansToRedeem(existing: List<UCLExistingCredits>?, added: List<UCLOtherLoanAndCredit>?): Boolean =
        existing.orEmpty().any { it.doRedeem } || added.orEmpty().any { it.doRedeem }

    /** The loans held outside the bank. */
    fun externalLoans(loans: List<UCLOtherLoanAndCredit>): List<UCLOtherLoanAndCredit> = loans.filter { it.isInternal == false }

    /** Opens the phone's dialer with the bank's number (ucl/about-you) filled in. */
    fun openDialer() {
        viewModelScope.launch {
            val number = (aboutYou.aboutYou() as? RepoResult.Success)?.data?.phoneNumber ?: return@launch
            ApplicationContext.context.startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
