/*
 * Runs the introduction step of the mortgage-more flow. onAction turns each action into one of
 * three things: a one-shot effect for navigation, dialogs or the web link; a state change through
 * saveState; or a coroutine in viewModelScope. saveState writes each new state both to the live
 * state and to the SavedStateHandle, and init reads it back from there when the view model is
 * recreated. The continue action checks the collateral data before letting the user go on. The
 * credit intermediation document is downloaded with GET from its link, with the ticket added.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step0

import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.auth.MobileBankId
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.BaseViewModel
import se.belleto.calritix.general.util.LinkUtil
import se.belleto.calritix.loan.mortgagemore.data.MortgageMoreRepository
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreCollateralsResponse

internal class MortgageMoreIntroductionViewModel @JvmOverloads constructor(
    savedState: SavedStateHandle,
) : BaseViewModel<MortgageMoreIntroductionState, MortgageMoreIntroductionAction, MortgageMoreIntroductionEffect>(
        initialState =
            MortgageMoreIntroductionState(isMortgageMore2025Enabled = featureFlags.isEnabled("sb-8621_LTV_Change_MM_2025")),
    ) {
    private val savedStateHandle = savedState
    private val repository = MortgageMoreRepository.instance()

    init {
        // This key is the one saveState writes, so the last state saved through saveState is what
        // comes back here.
        val restoredState = savedStateHandle.get<MortgageMoreIntroductionState>("saveStateHandle")
        if (restoredState != null) {
            // The restored value replaces the initial state.
            reduceState { restoredState }
        }
    }

    override fun onAction(action: MortgageMoreIntroductionAction) {
        when (action) {
            MortgageMoreIntroductionAction.OnCloseAttentionMessage -> {
                // Goes through saveState rather than reduceState so the message also stays
                // dismissed after the state is restored.
                saveState(
                    state.value.copy(showAttentionMessage = false)
                )
                return
            }

            MortgageMoreIntroductionAction.OnGoToValueUsedForAmortisation -> {
                sendEffect(MortgageMoreIntroductionEffect.ContinueToValueUsedForAmortisation)
                return
            }

            MortgageMoreIntroductionAction.OnGoToIntroductionWhoCanApply -> {
                sendEffect(MortgageMoreIntroductionEffect.ContinueToIntroductionWhoCanApply)
                return
            }

            MortgageMoreIntroductionAction.OnGoToIntroductionWhatHappens -> {
                sendEffect(MortgageMoreIntroductionEffect.ContinueToIntroductionWhatHappens)
                return
            }

            MortgageMoreIntroductionAction.OnGoToIntroductionAutomaticDecision -> {
                sendEffect(MortgageMoreIntroductionEffect.ContinueToIntroductionAutomaticDecision)
                return
            }

            is MortgageMoreIntroductionAction.OnGoToCollateral -> {
                sendEffect(MortgageMoreIntroductionEffect.ContinueToCollateral)
                return
            }

            is MortgageMoreIntroductionAction.OnHasShownOfferingDetails ->
                saveState(
                    state.value.copy(
                        hasShownOfferingDetails = true,
                    ),
                )

            is MortgageMoreIntroductionAction.OnPersonalProcessingLinkButtonClick -> {
                sendEffect(MortgageMoreIntroductionEffect.ContinuePersonalProcessingInWeb(state.value.personalProcessingLink))
                return
            }

            is MortgageMoreIntroductionAction.OnShowNotSignedInWithBankIdDialog -> {
                sendEffect(MortgageMoreIntroductionEffect.ShowNotSignedInWithBankIdDialog)
                return
            }

            is MortgageMoreIntroductionAction.OnContinueButtonClick -> {
                val isMobileBankIduser = sessionStore.session.authenticationMethod?.code == MobileBankId.code
                val mortgageMoreCollateralsResponse = state.value.collateralsResponse
                val collateralErrorResId = getCollateralErrorResId(mortgageMoreCollateralsResponse)

                // Blocks going on when there is no eligible collateral, when there is an ongoing
                // loan, or when the customer information, document link or ticket is missing. No
                // eligible collateral covers a null response, a null list, or every collateral
                // flagged with mortgageMoreEligible false. A null flag counts as eligible, so a
                // list flagged false and null still passes.
                if (mortgageMoreCollateralsResponse?.collaterals?.filter { it.mortgageMoreEligible != false }.isNullOrEmpty() ||
                    mortgageMoreCollateralsResponse?.hasOngoingLoan == true ||
                    state.value.customerInformation == null ||
                    state.value.collateralDocumentLink == null ||
                    state.value.collateralDocumentTicket == null
                ) {
                    // getCollateralErrorResId only gives a message for the no-collateral or
                    // ongoing-loan cases. If only the customer or document data is missing, or the
                    // response is null, nothing changes.
                    collateralErrorResId?.let {
                        saveState(
                            state.value.copy(
                                attentionMessageResId = collateralErrorResId,
                            ),
                        )
                    }
                } else if (state.value.isEmployee) {
                    // The employee check comes before the BankID check. An employee signed in some
                    // other way therefore sees the employee dialog.
                    sendEffect(MortgageMoreIntroductionEffect.ShowEmployeeDialog)
                } else if (!isMobileBankIduser) {
                    sendEffect(MortgageMoreIntroductionEffect.ShowNotSignedInWithBankIdDialog)
                } else {
                    sendEffect(MortgageMoreIntroductionEffect.ContinueToCollateral)
                }
                return
            }

            MortgageMoreIntroductionAction.OnDownloadCreditIntermediationDocument -> {
                downloadCreditIntermediationDocument(
                    creditIntermediationDocumentLink = state.value.creditIntermediationDocumentLink,
                    creditIntermediationDocumentTicket = state.value.creditIntermediationDocumentTicket,
                )
                return
            }

            // This version's view model has nothing to fill in from an earlier application.
            MortgageMoreIntroductionAction.OnPrefillButtonClick -> return

            is MortgageMoreIntroductionAction.OnInitialize -> {
                viewModelScope.launch { fetchDataForStep0() }
                return
            }

            is MortgageMoreIntroductionAction.OnNetworkDialogRetry -> {
                // When all the step-0 data is present, the retry repeats the document download.
                // Otherwise it fetches the step-0 data again. The document link and ticket are not
                // part of this check; if they are null, the download returns without doing
                // anything.
                if (state.value.collateralsResponse != null &&
                    state.value.customerInformation != null &&
                    state.value.collateralDocumentLink != null &&
                    state.value.collateralDocumentTicket != null
                ) {
                    downloadCreditIntermediationDocument(
                        creditIntermediationDocumentLink = state.value.creditIntermediationDocumentLink,
                        creditIntermediationDocumentTicket = state.value.creditIntermediationDocumentTicket,
                    )
                } else {
                    viewModelScope.launch { fetchDataForStep0() }
                }
                return
            }
        }
    }

    private fun downloadCreditIntermediationDocument(
        creditIntermediationDocumentLink: Link?,
        creditIntermediationDocumentTicket: String?,
    ) {
        // The loading flag is set only when both values exist. Otherwise the method returns
        // without changing the state or launching anything.
        if (creditIntermediationDocumentLink != null && creditIntermediationDocumentTicket != null) {
            saveState(
                state.value.copy(
                    isLoading = true,
                ),
            )
        } else {
            return
        }

        // The ticket is added as the "ticket" query parameter of the link. The download itself
        // runs as a coroutine in viewModelScope.
        LinkUtil.withQueryParameters(
            creditIntermediationDocumentLink,
            bundleOf("ticket" to creditIntermediationDocumentTicket),
        ).let { creditIntermediationDocumentLinkWithTicket ->
            val downloadParams =
                FileDownloadHelper.DownloadParams
                    .Builder(FileDownloadHelper.Source.Link(creditIntermediationDocumentLinkWithTicket))
                    .method(HttpMethod.GET)
                    .build()

            viewModelScope.launch { downloadDocument(downloadParams) }
        }
    }

    /**
     * Any change made only with reduceState is lost when init restores from the handle. That is
     * why changes here go through this method.
     */
    internal fun saveState(state: MortgageMoreIntroductionState) {
        reduceState {
            state
        }
        savedStateHandle["saveStateHandle"] = state
    }

    companion object {
        /**
         * The checks run in order, so the no-collateral error wins. For example, a response with
         * an empty list and hasOngoingLoan true gives the no-collateral message. A null response
         * gives null.
         */
        private fun getCollateralErrorResId(mortgageMoreCollateralsResponse: MortgageMoreCollateralsResponse?) =
            when {
                mortgageMoreCollateralsResponse?.collaterals?.filter { it.mortgageMoreEligible != false }
                    .isNullOrEmpty() &&
                    mortgageMoreCollateralsResponse != null -> R.string.mortgage_more_introduction_no_collateral_error
                mortgageMoreCollateralsResponse != null &&
                    mortgageMoreCollateralsResponse.hasOngoingLoan == true -> R.string.mortgage_more_introduction_ongoing_loan_error
                else -> null
            }
    }
}
