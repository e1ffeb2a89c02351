package se.belleto.calritix.lending.ucl.presentation.decisions.green.step2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.lending.ucl.domain.model.UCLAccount
import se.belleto.calritix.lending.ucl.domain.model.UCLCreditToRedeem
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lending.ucl.presentation.decisions.UCLAcceptOfferRequest
import se.belleto.calritix.lending.ucl.presentation.decisions.UCLDecisionService
import se.belleto.calritix.lending.ucl.presentation.decisions.green.step2.redemptiondetails.UCLOfferRedemptionDetailsFragmentArgs
import se.sparbankerna.calritix.R

/**
 * The offer's additional information (step 2): the accounts the loan is paid out to and paid from, chosen among the
 * customer's ([UCLDecisionService.accounts]), and the credits it redeems. [onNextClicked] checks that both accounts
 * are chosen and each credit's details are filled in (in its payment details, [onRedemptionEditClicked]), then takes the offer at the bank, whose agreement is signed
 * ([signing]); once signed, the flow's navigator shows where the loan stands ([navigation]).
 */
internal class UCLOfferAdditionalInfoViewModel(
    offer: UCLOffer,
    private val service: UCLDecisionService = createService(UCLDecisionService::class.java),
) : ViewModel(), ManagedViewModel {

    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _state = MutableStateFlow(
        UCLOfferAdditionalInfoState(offer = offer, redeemCredits = offer.offerDetails?.creditsToRedeem.orEmpty())
    )
    val state: StateFlow<UCLOfferAdditionalInfoState> = _state

    private val navigationChannel = Channel<NavDirections>(Channel.CONFLATED)
    val navigation: Flow<NavDirections> = navigationChannel.receiveAsFlow()

    private val signingChannel = Channel<Link>(Channel.CONFLATED)

    /** The loan's agreement to sign, once the bank has the offer taken. */
    val signing: Flow<Link> = signingChannel.receiveAsFlow()

    init {
        load()
    }

    fun load() {
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val answer = service.accounts()) {
                is RepoResult.Success -> {
                    _state.value = _state.value.copy(accounts = answer.data.accounts)
                    _viewState.value = ManagedViewState.Success
                }
                else -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    fun onDisbursementAccountSelected(account: UCLAccount) {
        _state.value = _state.value.copy(disbursementAccount = account, disbursementError = false)
    }

    fun onDebitAccountSelected(account: UCLAccount) {
        _state.value = _state.value.copy(debitAccount = account, debitError = false)
    }

    /** The payment details of [credit] (its latest, once saved), its borrower named where the loan has a co-applicant. */
    fun onRedemptionEditClicked(credit: UCLCreditToRedeem) {
        val current = _state.value
        val form = current.offer.applicationDetail
        navigationChannel.trySend(
            UCLOfferAdditionalInfoFragmentDirections.ToUCLOfferRedemptionDetailsFragment(
                UCLOfferRedemptionDetailsFragmentArgs(
                    redemptionDetails = current.redeemCredits.firstOrNull { it.id == credit.id } ?: credit,
                    showBorrower = current.offer.isLoanWithCoApplicant,
                    mainApplicantName = form?.firstName,
                    coApplicantName = form?.coApplicant?.firstName,
                )
            )
        )
    }

    /** The payment details of a credit are saved: the credit is listed with them, no longer missing them. */
    fun onRedemptionDetailsSaved(credit: UCLCreditToRedeem) {
        val current = _state.value
        _state.value = current.copy(
            redeemCredits = current.redeemCredits.map { if (it.id == credit.id) credit else it },
            redeemErrorIds = current.redeemErrorIds - credit.id,
        )
    }

    fun onNextClicked() {
        val current = _state.value
        val checked = current.copy(
            disbursementError = current.disbursementAccount == null,
            debitError = current.debitAccount == null,
            redeemErrorIds = current.redeemCredits.filterNot { it.validateData() }.map { it.id }.toSet(),
        )
        _state.value = checked
        val errandId = checked.offer.errandId
        if (checked.disbursementError || checked.debitError || checked.redeemErrorIds.isNotEmpty() || errandId == null) return
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            val request = UCLAcceptOfferRequest(checked.disbursementAccount?.id, checked.debitAccount?.id, checked.redeemCredits)
            when (val answer = service.acceptOffer(errandId, request)) {
                is RepoResult.Success -> {
                    _viewState.value = ManagedViewState.Success
                    answer.data.signingLink?.let { signingChannel.send(it) }
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(
                    errors = (answer.errorMessages as? RemoteErrorMessages)?.generalErrors.orEmpty(),
                    showDialog = true
                )
            }
        }
    }

    /** The agreement is signed: the navigator opens where the loan now stands. */
    fun onSigned() {
        navigationChannel.trySend(ActionOnlyNavDirections(R.id.action_global_to_navigator))
    }
}
