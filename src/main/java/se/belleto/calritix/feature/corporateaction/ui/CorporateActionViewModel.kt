/*
 * Runs the page of one corporate action. onAction turns each user action into a State change, a
 * one-time Effect or a request to the bank. Every request goes through request, which marks
 * loading, clears earlier errors and, on success, rebuilds the page model with with. with also
 * records pricePerShare, which priced reads to recompute the cost whenever the election, the units
 * or the oversubscribe box change. An answer is checked for a chosen election before it is sent,
 * and its confirmation leaves as an effect. Refusals are split into page errors, field errors and
 * the insufficient-funds dialog.
 */
package se.belleto.calritix.feature.corporateaction.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.error.LocalGeneralError
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteGeneralError
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.network.repository.isNetworkError
import se.belleto.calritix.core.ui.BaseViewModel
import se.belleto.calritix.feature.corporateaction.repository.AnswerRequest
import se.belleto.calritix.feature.corporateaction.repository.CorporateActionDetails
import se.belleto.calritix.feature.corporateaction.repository.CorporateActionService
import se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.ui.CorporateAction
import se.belleto.calritix.savingsinvestments.extensions.toFormattedString
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateActionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ElectionOptionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.ElectionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount

/**
 * The page of the corporate action [account] (as the list hands it): reads it from the bank, keeps the answer being
 * made (what a rights issue's units cost) and sends it, or removes the answer the bank keeps.
 */
internal class CorporateActionViewModel(private val account: CorporateAction) : BaseViewModel<State, Action, Effect>(State()) {

    val effect: Flow<Effect> get() = effects

    private val service = ListItemUtils.createService(CorporateActionService::class.java, "create(...)") as CorporateActionService

    /**
     * Kept outside State and replaced each time a corporate action is shown; until the first
     * successful read it is null, and priced yields no amount.
     */
    private var pricePerShare: Amount? = null

    override fun onAction(action: Action) {
        when (action) {
            // The read returns CorporateActionDetails, so request's default shown casts it and
            // fills the page.
            Action.FetchCorporateAction -> request({ service.getCorporateAction(account.id) })
            is Action.OnElectionMade -> reduceState { it.copy(selectedElection = action.election, errors = emptyList()).priced() }
            is Action.NumberToParticipateWithChangedAction -> reduceState { it.copy(unitsToParticipate = action.number).priced() }
            is Action.NumberToOversubscribeChanged -> reduceState { it.copy(unitsToOversubscribe = action.number).priced() }
            is Action.HasCheckedOversubscribe -> reduceState {
                // Unchecking clears the oversubscribe units; checking keeps the current value,
                // which is null after an uncheck until new units are typed.
                it.copy(isOversubscribeChecked = action.isChecked, unitsToOversubscribe = it.unitsToOversubscribe.takeIf { action.isChecked }).priced()
            }
            Action.RemoveAnswerClicked -> sendEffect(Effect.ShowRemoveAnswerDialog)
            // Removal answers with the corporate action as it now stands, and the default shown
            // displays it.
            Action.SendAnswerRemovalRequest -> request({ service.removeAnswer(account.id) })
            Action.OnDepositMoneyClicked -> sendEffect(Effect.NavigateToDepositMoney)
            is Action.OnHelpOversubscriptionClick -> sendEffect(Effect.ShowCorporateActionHelpBottomSheet(action.corporateActionType))
            is Action.OnReadMoreClicked -> sendEffect(Effect.NavigateToReadMore(action.offerDescription))
            is Action.RespondCorporateAction -> respond(action.errorNoSelectionRes)
        }
    }

    private fun respond(errorNoSelectionRes: Int) {
        val current = state.value
        // With no election the answer is not sent; the page instead gets a local error built from
        // the resource the action carries.
        val election = current.selectedElection
            ?: return reduceState { it.copy(errors = listOf(LocalGeneralError(errorNoSelectionRes))) }
        // A FIXED election sends no participating units, so 40 typed units go out as null;
        // oversubscribed units go out only while the box is checked.
        val units = current.unitsToParticipate.takeIf { election.electionType != ElectionType.FIXED }
        val oversubscribe = current.unitsToOversubscribe.takeIf { current.isOversubscribeChecked }
        request({ service.answer(account.id, AnswerRequest(election.id, units, oversubscribe)) }) { answer ->
            sendEffect(
                Effect.ConfirmationPage(
                    election, answer.message, units, oversubscribe,
                    answer.totalAmount?.let { "${it.value.toFormattedString()} ${it.currency.orEmpty()}" },
                    answer.corporateAction?.corporateActionType
                )
            )
            // The answer's corporate action becomes the page's content; when the bank sends none,
            // request keeps the state and only clears loading.
            answer.corporateAction
        }
    }

    /** Sends [call] and shows the corporate action that [shown] makes of its answer; refusals go to the page. */
    private fun <T> request(call: suspend () -> RepoResult<T>, shown: (T) -> CorporateActionDetails? = { it as? CorporateActionDetails }) {
        viewModelScope.launch {
            // Errors from an earlier request are cleared before the call, so old banners disappear
            // while it runs.
            reduceState { it.copy(isLoading = true, errors = emptyList(), fieldErrors = emptyList()) }
            when (val result = call()) {
                is RepoResult.Success -> {
                    val details = shown(result.data)
                    reduceState { state -> (details?.let { state.with(it) } ?: state).copy(isLoading = false) }
                }
                is RepoResult.Error -> {
                    val remote = result.errorMessages as? RemoteErrorMessages
                    // INSUFFICIENT_FUNDS is taken out of the banners and shown only as its own
                    // dialog, through noFunds.
                    val general = remote?.generalErrors.orEmpty().filter { it.code != INSUFFICIENT_FUNDS }
                    val fields = remote?.fieldErrors.orEmpty()
                    val noFunds = remote?.generalErrors.orEmpty().any { it.code == INSUFFICIENT_FUNDS }
                    // A refusal that names nothing shows that something went wrong.
                    val unnamed = general.isEmpty() && fields.isEmpty() && !noFunds && !result.isNetworkError()
                    reduceState {
                        it.copy(isLoading = false, errors = if (unnamed) listOf(RemoteGeneralError()) else general, fieldErrors = fields)
                    }
                    // A network error never becomes a banner, because unnamed is false for it; it
                    // surfaces only as this effect.
                    if (result.isNetworkError()) sendEffect(Effect.NetworkError)
                    if (noFunds) sendEffect(Effect.ShowExceedingAvailableCashDialog)
                }
            }
        }
    }

    /**
     * Stores the new price before building the model, so the final priced call uses it.
     */
    private fun State.with(details: CorporateActionDetails): State {
        pricePerShare = details.pricePerShare
        val elections = details.elections.orEmpty()
        val deadline = details.deadline.orEmpty()
        // Page texts fall back to empty strings, holdings to 0 items, the payment deadline to the
        // response deadline and the account name to the one the list handed over.
        return copy(
            uiModel = CorporateActionUiModel(
                instrumentName = details.instrument?.name.orEmpty(),
                offerDescription = details.description.orEmpty(),
                lastDayToRespond = deadline,
                elections = elections,
                corporateActionType = details.corporateActionType,
                company = details.company.orEmpty(),
                accountName = details.account?.accountName ?: account.accountName,
                availableRights = ResourcesUtil.getString(R.string.generic_number_of_items_short, details.availableRights ?: 0),
                pricePerShare = details.pricePerShare?.let { "${it.value.toFormattedString()} ${it.currency.orEmpty()}" }.orEmpty(),
                detailLabel = ResourcesUtil.getString(R.string.corporate_action_last_day_to_respond),
                detailValue = deadline,
                currency = details.pricePerShare?.currency ?: details.tradingPower?.currency.orEmpty(),
                paymentDeadline = details.paymentDeadline ?: deadline,
                previousElection = elections.firstOrNull { it.id == details.answer?.electionId },
                unitsToParticipate = details.answer?.unitsToParticipate,
                unitsToOversubscribe = details.answer?.unitsToOversubscribe,
            ),
            summary = CorporateActionSummary(details.tradingPower),
            permissions = details.permissions?.let { CorporateActionPermissions(it.hasAccess, it.accessRights) },
        ).priced()
    }

    /** The answer's [State.amount]: the new shares of a rights issue taken (and oversubscribed) at its price. */
    private fun State.priced(): State {
        val price = pricePerShare?.value
        val election = selectedElection
        // An amount exists only for a rights exercise with an accepting election that is not
        // FIXED.
        val taking = uiModel?.corporateActionType == CorporateActionType.RIGHTS_EXERCISE && election?.optionType == ElectionOptionType.ACCEPT &&
            election.electionType != ElectionType.FIXED
        // For example, 10 participating units plus 5 oversubscribed with the box checked give 15;
        // with the box unchecked they give 10.
        val units = (unitsToParticipate ?: 0) + (unitsToOversubscribe.takeIf { isOversubscribeChecked } ?: 0)
        // At price 2.5, 15 units cost 37.5 in the price's currency; a missing price or zero units
        // leave no amount.
        return copy(amount = if (taking && price != null && units > 0) Amount(units * price, pricePerShare?.currency) else null)
    }

    /**
     * Passes the corporate action the page was opened with into the constructor, for whatever
     * class is requested.
     */
    class Factory(private val account: CorporateAction) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CorporateActionViewModel(account) as T
    }

    private companion object {
        /** The bank's refusal of an answer that costs more than the account's money. */
        const val INSUFFICIENT_FUNDS = "INSUFFICIENT_FUNDS"
    }
}
