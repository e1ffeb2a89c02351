/*
 * Loads a mortgage commitment as soon as the view model is created, and drives its screen. The
 * commitment is fetched first. Only on success is the new loan service asked whether the lead form
 * applies, and both answers form the state. An error becomes a Failed effect instead and leaves
 * the state unset. A document tap switches the state's last call to Pdf and starts a download;
 * link taps become OpenWeblink effects.
 */
package se.belleto.calritix.lending.mortgagecommitment.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Path
import se.belleto.calritix.common.filedownload.FileDownload
import se.belleto.calritix.common.mvvm.BaseViewModel
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lending.mortgagenew.presentation.APPLY_FOR_MORTGAGE_URL_V2
import se.belleto.calritix.loan.common.model.Document
import se.belleto.calritix.loan.common.viewmodels.ChooseNewLoanService
import se.belleto.calritix.loan.mortgage.commitment.service.response.MortgageCommitmentResponse

interface MortgageCommitmentService {
    @GET("loans/mortgage-commitments/{accountId}")
    suspend fun commitment(@Path("accountId") accountId: String): RepoResult<MortgageCommitmentResponse>
}

sealed interface MortgageCommitmentEffect {
    /** A page of the bank's web site, opened in the browser. */
    data class OpenWeblink(val url: String) : MortgageCommitmentEffect

    /** The bank did not show the commitment, in its words where it gave them. */
    data class Failed(val message: String?) : MortgageCommitmentEffect
}

/**
 * The mortgage commitment of [accountId], asked of the bank once; the lead form's card shows where the bank takes
 * leads (the new loan page's `leadsFormAvailable`). The commitment's document is downloaded through
 * [fileDownloadStream]; the links open the bank's pages.
 */
class MortgageCommitmentViewModel(
    private val accountId: String,
    private val service: MortgageCommitmentService = createService(MortgageCommitmentService::class.java),
    private val newLoanService: ChooseNewLoanService = createService(ChooseNewLoanService::class.java),
) : BaseViewModel<MortgageCommitmentState, MortgageCommitmentEffect>() {

    /**
     * Builds the view model from the fragment's accountId whatever class is asked for, so the cast
     * holds only for this view model.
     */
    class Factory(private val args: MortgageCommitmentFragmentArgs) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MortgageCommitmentViewModel(args.accountId) as T
    }

    /**
     * Built with the application context and viewModelScope; onDocumentClick starts each download
     * on it.
     */
    val fileDownloadStream = FileDownload(ApplicationContext.context, viewModelScope)

    init {
        viewModelScope.launch {
            // Stays true through both requests, because the second runs after the first in the
            // same coroutine.
            loading.value = true
            when (val result = service.commitment(accountId)) {
                is RepoResult.Success -> {
                    // A failed answer or a missing flag counts as no lead form: only a literal
                    // true enables it.
                    val leads = (newLoanService.baseInfo() as? RepoResult.Success)?.data?.getLeadsFormAvailable() == true
                    mutableState.value = MortgageCommitmentState(result.data, MortgageCommitmentState.LastApiCall.Initial, leads)
                }
                is RepoResult.Error -> (result.errorMessages as? RemoteErrorMessages).let { errors ->
                    sendEffect(MortgageCommitmentEffect.Failed(errors?.generalErrors?.firstOrNull()?.message))
                }
            }
            // Reached after either branch, so loading clears on success and on error alike.
            loading.value = false
        }
    }

    fun onDocumentClick(document: Document) {
        // A document without a url is ignored, with no state change and no download.
        val url = document.url ?: return
        // Marks the state for the download; if the load failed the state stays null, yet the
        // download still starts.
        mutableState.value = mutableState.value?.copy(lastApiCall = MortgageCommitmentState.LastApiCall.Pdf)
        fileDownloadStream.start(url)
    }

    fun onMortgageDeedLinkClick() = sendEffect(MortgageCommitmentEffect.OpenWeblink(MORTGAGE_DEED_URL))

    fun onBuyingAccommodationLinkClick() = sendEffect(MortgageCommitmentEffect.OpenWeblink(BUYING_ACCOMMODATION_URL))

    fun onApplyForMortgageLinkClick() = sendEffect(MortgageCommitmentEffect.OpenWeblink(APPLY_FOR_MORTGAGE_URL_V2))

    fun onLastLinkClick() = sendEffect(MortgageCommitmentEffect.OpenWeblink(MORTGAGE_COMMITMENT_URL))

    /**
     * Fixed pages opened by the link handlers above; the apply link comes from the shared mortgage
     * links.
     */
    companion object {
        const val MORTGAGE_DEED_URL = "https://online.bank.example/app/ib/lana/pantbrev/0"
        const val BUYING_ACCOMMODATION_URL = "https://online.bank.example/app/ib/lana/kopa-bostad/0"
        const val MORTGAGE_COMMITMENT_URL = "https://online.bank.example/app/ib/lana/bolanelofte/0"
    }
}
