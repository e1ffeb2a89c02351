/*
 * Defines the closed set of user events for the corporate action screen. ApplicationSection wraps
 * typed text and card taps in these values and passes them to its callbacks. Because the interface
 * is sealed, a when over Action can be exhaustive.
 */
package se.belleto.calritix.feature.corporateaction.ui

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateActionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.Election

internal sealed interface Action {

    /**
     * The number is null when the typed text does not parse as a Long, for example an empty field,
     * "1.5" or digits beyond Long range.
     */
    data class NumberToParticipateWithChangedAction(val number: Long?) : Action

    data class NumberToOversubscribeChanged(val number: Long?) : Action

    data class HasCheckedOversubscribe(val isChecked: Boolean) : Action

    data class OnElectionMade(val election: Election) : Action

    data object RemoveAnswerClicked : Action

    data object SendAnswerRemovalRequest : Action

    data object OnDepositMoneyClicked : Action

    data class OnHelpOversubscriptionClick(val corporateActionType: CorporateActionType?) : Action

    data class OnReadMoreClicked(val offerDescription: String) : Action

    data object FetchCorporateAction: Action

    /**
     * Carries a string resource id, which defaults to the no-election error message.
     */
    data class RespondCorporateAction(
        val errorNoSelectionRes: Int = R.string.corporate_action_local_error_no_election_made
    ) : Action

}
