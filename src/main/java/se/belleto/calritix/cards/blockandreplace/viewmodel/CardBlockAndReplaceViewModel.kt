/*
 * Runs the card block flow across its reason and review steps. One view model keeps a
 * CardBlockAndReplaceState in a StateFlow. handleAction turns each action into either a state
 * change or a one-shot effect. Continue fetches the bank's block info for the card and moves to
 * the review. Sign sends the block request and hands the returned signing id to the review step. A
 * successful signing shows the blocked dialog, and confirming it finishes the activity with
 * RESULT_OK. Effects wait in a buffered channel until a step's observeEffect collects them and
 * carries them out on that fragment.
 */
package se.belleto.calritix.cards.blockandreplace.viewmodel

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import se.belleto.calritix.cards.blockandreplace.CardBlockReasonFragment
import se.belleto.calritix.cards.blockandreplace.model.BlockAndReplaceCardData
import se.belleto.calritix.cards.blockandreplace.model.BlockAndReplacementReason
import se.belleto.calritix.cards.blockandreplace.model.response.BaseInfoResponse
import se.belleto.calritix.cards.blockandreplace.model.response.BlockCardRequest
import se.belleto.calritix.cards.blockandreplace.model.toBlockFlow
import se.belleto.calritix.cards.common.service.CardActionsService
import se.belleto.calritix.core.datamodels.error.ErrorMessages
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.navigation.cards.model.CardBlockType
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The block flow's state: the card, the chosen reason and comment, and what the bank answered. */
data class CardBlockAndReplaceState(
    val cardData: BlockAndReplaceCardData? = null,
    val selectedReason: BlockAndReplacementReason? = null,
    val comment: String? = null,
    val baseInfo: BaseInfoResponse? = null,
    val isLoading: Boolean = false,
    val error: ErrorMessages? = null
)

/**
 * The inputs the steps pass to handleAction, where each one is handled by a single branch of the
 * when.
 */
sealed class CardBlockAndReplaceAction {
    data class ReasonSelected(val reason: BlockAndReplacementReason) : CardBlockAndReplaceAction()
    data class CommentChanged(val comment: String?) : CardBlockAndReplaceAction()
    data object ShowBlockInfoDialog : CardBlockAndReplaceAction()
    data object ContinueClicked : CardBlockAndReplaceAction()
    data object CancelClicked : CardBlockAndReplaceAction()
    data object NavigateBack : CardBlockAndReplaceAction()
    data object HideProgress : CardBlockAndReplaceAction()
    data object SignClicked : CardBlockAndReplaceAction()
    data class SigningDone(val signed: Boolean) : CardBlockAndReplaceAction()
}

/**
 * One-shot instructions for the fragment that runs observeEffect. Unlike state, an effect is
 * received by one collector and is not kept or replayed after that.
 */
sealed class CardBlockAndReplaceEffect {
    data object ShowInfoDialog : CardBlockAndReplaceEffect()
    data class ShowError(val message: OakText) : CardBlockAndReplaceEffect()
    data object ToReview : CardBlockAndReplaceEffect()
    data class Sign(val signingId: String) : CardBlockAndReplaceEffect()
    data object ShowBlocked : CardBlockAndReplaceEffect()
    data class Finish(val resultCode: Int) : CardBlockAndReplaceEffect()
}

/**
 * The block flow shared by its steps: the reason and comment are asked, the bank's base info fills the review,
 * and the signed block is carried out by the bank ([CardBlockType.BLOCK_AND_REPLACE] orders a new card).
 */
class CardBlockAndReplaceViewModel(
    savedStateHandle: SavedStateHandle,
    private val service: CardActionsService = CardActionsService.service
) : ViewModel() {

    /**
     * The card is read from the saved state once, at creation. Without the block type extra,
     * cardData is null and both onContinue and onSign return without doing anything.
     */
    private val mutableState = MutableStateFlow(CardBlockAndReplaceState(cardData = cardData(savedStateHandle)))
    val state: StateFlow<CardBlockAndReplaceState> = mutableState.asStateFlow()

    /**
     * BUFFERED keeps effects that are sent while no step is collecting, such as between two
     * fragments, until the next observeEffect picks them up.
     */
    private val effects = Channel<CardBlockAndReplaceEffect>(Channel.BUFFERED)

    /**
     * Reason, comment and progress actions change state synchronously. ContinueClicked and
     * SignClicked start coroutines in viewModelScope, and the rest only send an effect.
     */
    fun handleAction(action: CardBlockAndReplaceAction) {
        when (action) {
            is CardBlockAndReplaceAction.ReasonSelected -> update { copy(selectedReason = action.reason) }
            is CardBlockAndReplaceAction.CommentChanged -> update { copy(comment = action.comment) }
            // Only an effect is sent here; state stays as it is.
            CardBlockAndReplaceAction.ShowBlockInfoDialog -> send(CardBlockAndReplaceEffect.ShowInfoDialog)
            CardBlockAndReplaceAction.HideProgress -> update { copy(isLoading = false) }
            CardBlockAndReplaceAction.ContinueClicked -> onContinue()
            // Cancel and back both end the whole activity with RESULT_CANCELED, whichever step is
            // showing.
            CardBlockAndReplaceAction.CancelClicked, CardBlockAndReplaceAction.NavigateBack ->
                send(CardBlockAndReplaceEffect.Finish(Activity.RESULT_CANCELED))
            // For the SigningDone branch below, only signed = true shows the blocked dialog; false
            // does nothing, so the review stays on screen.
            CardBlockAndReplaceAction.SignClicked -> onSign()
            is CardBlockAndReplaceAction.SigningDone ->
                if (action.signed) send(CardBlockAndReplaceEffect.ShowBlocked)
        }
    }

    private fun onContinue() {
        // Without card data the continue button has no effect.
        val card = state.value.cardData ?: return
        // A missing reason shows an error on the reason step instead of calling the bank.
        if (state.value.selectedReason == null) {
            send(CardBlockAndReplaceEffect.ShowError(OakText(R.string.card_block_choose_reason_error)))
            return
        }
        viewModelScope.launch {
            // Loading is set and an earlier sign error is cleared before the request goes out.
            update { copy(isLoading = true, error = null) }
            when (val result = service.blockInfo(card.cardId)) {
                is RepoResult.Success -> {
                    // baseInfo is stored before ToReview is sent, so the review step finds it in
                    // state when it opens.
                    update { copy(isLoading = false, baseInfo = result.data) }
                    send(CardBlockAndReplaceEffect.ToReview)
                }
                is RepoResult.Error -> {
                    update { copy(isLoading = false) }
                    // Errors are shown through text(): the bank's first general error message if
                    // there is one, otherwise the generic network error text.
                    send(CardBlockAndReplaceEffect.ShowError(result.errorMessages.text()))
                }
            }
        }
    }

    /** The bank's first reason for a refusal, or the general error text. */
    private fun ErrorMessages?.text(): OakText =
        (this as? RemoteErrorMessages)?.generalErrors?.firstOrNull()?.message?.let { OakText(it) }
            ?: OakText(R.string.network_unknown_internal_error)

    private fun onSign() {
        // A snapshot of the state is taken once, so the request uses the reason and comment as
        // they were when sign was tapped.
        val current = state.value
        val card = current.cardData ?: return
        val reason = current.selectedReason ?: return
        viewModelScope.launch {
            update { copy(isLoading = true, error = null) }
            // The reason goes out as its name. replace is true only for BLOCK_AND_REPLACE; for
            // example, any other block type blocks without ordering a new card.
            val request = BlockCardRequest(reason.name, current.comment, card.blockType == CardBlockType.BLOCK_AND_REPLACE)
            // On failure the error is kept in state for the review step to show, not sent as an
            // effect.
            when (val result = service.block(card.cardId, request)) {
                is RepoResult.Success -> {
                    update { copy(isLoading = false) }
                    send(CardBlockAndReplaceEffect.Sign(result.data.signingId))
                }
                is RepoResult.Error -> update { copy(isLoading = false, error = result.errorMessages) }
            }
        }
    }

    /** Carries out the flow's effects on [fragment], the step that shows them, while it is collected. */
    suspend fun observeEffect(fragment: Fragment) {
        // The collection suspends until the calling coroutine is cancelled. Each effect is handled
        // by whichever step is collecting at the time.
        effects.receiveAsFlow().collect { effect ->
            when (effect) {
                // The dialog goes into the child fragment manager under its request key; its
                // button result is handled by whoever listens for that key.
                CardBlockAndReplaceEffect.ShowInfoDialog -> AlertDialogFragment.newInstance(
                    title = OakText(R.string.card_block_info_dialog_title),
                    message = OakText(R.string.card_block_info_dialog_message),
                    positiveButtonText = OakText(R.string.generic_ok),
                    requestKey = "dialogCardBlockInfo"
                ).show(fragment.childFragmentManager, "dialogCardBlockInfo")
                is CardBlockAndReplaceEffect.ShowError ->
                    (fragment as? CardBlockReasonFragment)?.showError(effect.message.resolve(fragment.requireContext()).toString())
                // ToReview navigates with the reason step's action id. Sign and ShowError are
                // carried out only when the collecting fragment is the review or the reason step,
                // respectively; otherwise they are consumed silently.
                CardBlockAndReplaceEffect.ToReview ->
                    fragment.findNavController().navigate(R.id.action_card_block_reason_to_review)
                is CardBlockAndReplaceEffect.Sign ->
                    (fragment as? se.belleto.calritix.cards.blockandreplace.CardBlockReviewFragment)?.sign(effect.signingId)
                CardBlockAndReplaceEffect.ShowBlocked -> {
                    // The dialog's texts come from the block type's flow. Without card data the
                    // effect is skipped: return@collect ends only this element, and collection
                    // goes on.
                    val flow = state.value.cardData?.blockType?.toBlockFlow() ?: return@collect
                    AlertDialogFragment.newInstance(
                        title = OakText(flow.confirmationDialogTitle),
                        message = OakText(flow.confirmationDialogMessage),
                        positiveButtonText = OakText(R.string.generic_ok),
                        requestKey = "dialogCardBlocked"
                    ).show(fragment.childFragmentManager, "dialogCardBlocked")
                }
                is CardBlockAndReplaceEffect.Finish -> fragment.requireActivity().run {
                    // The result is set before finish so that the launching screen receives it.
                    setResult(effect.resultCode)
                    finish()
                }
            }
        }
    }

    private fun update(change: CardBlockAndReplaceState.() -> CardBlockAndReplaceState) {
        // Each change produces a new copy, so StateFlow collectors see a new value whenever a
        // field differs.
        mutableState.value = mutableState.value.change()
    }

    private fun send(effect: CardBlockAndReplaceEffect) {
        // trySend does not suspend, which lets handleAction send effects from plain, non-coroutine
        // code.
        effects.trySend(effect)
    }

    /** A blocked card's dialog answered: the flow ends with the card changed. */
    fun onBlockedConfirmed() = send(CardBlockAndReplaceEffect.Finish(Activity.RESULT_OK))

    companion object {
        // Prefix of the saved-state keys under which the activity's intent delivers the card.
        private const val EXTRA = "se.belleto.calritix.core.navigation.CardsNavigation."

        /** The card of the activity's intent, as the activity hands it to the flow's first step. */
        private fun cardData(handle: SavedStateHandle): BlockAndReplaceCardData? {
            // The block type is required. The id, image URL and product name fall back to empty
            // strings when missing.
            val blockType = handle.get<CardBlockType>(EXTRA + "extraCardBlockType") ?: return null
            return BlockAndReplaceCardData(
                handle.get<String>(EXTRA + "extraBlockCardId").orEmpty(),
                handle.get<String>(EXTRA + "extraBlockCardImageUrl").orEmpty(),
                handle.get<String>(EXTRA + "extraCardProductName").orEmpty(),
                blockType
            )
        }

        // Builds the view model with a SavedStateHandle taken from the owner's creation extras and
        // the default CardActionsService.
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { CardBlockAndReplaceViewModel(createSavedStateHandle()) }
        }
    }
}
