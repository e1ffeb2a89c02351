package se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui

import se.belleto.calritix.core.datamodels.error.PresentationError
import se.belleto.calritix.core.network.repository.RepoResult

/** A custody account and whether the bank registers the customer to vote at general meetings for its holdings. */
data class Account(val id: String, val name: String?, val accountNumber: String?, val rightToVote: Boolean)

/**
 * What the bank answered: the accounts ([accountsError] when they could not be had), whether the list may lack
 * accounts, and [rightToVoteError] when a change of the right to vote was refused.
 */
data class RightToVoteResult(
    val accounts: List<Account>?,
    val accountsMayBeMissing: Boolean,
    val accountsError: RepoResult.Error<*>? = null,
    val rightToVoteError: RepoResult.Error<*>? = null,
)

/** The general meeting notices: the accounts with their right to vote, the warning that some may be missing, the error. */
data class GeneralMeetingState(
    val isLoading: Boolean = true,
    val accounts: List<Account>? = null,
    val warningTitle: String? = null,
    val warningText: String? = null,
    val error: PresentationError? = null,
) {
    val showLoading: Boolean get() = isLoading

    /** Null until the bank has first answered, so the screen keeps what it showed while loading. */
    val content: List<Account>? get() = if (isLoading && accounts == null) null else accounts.orEmpty()

    /** The customer has no account to vote for (and the bank did not refuse). */
    val showEmptyState: Boolean get() = content?.isEmpty() == true && error !is GeneralMeetingError
}

sealed class GeneralMeetingError : PresentationError() {
    /** The bank refused or failed; [message] is the bank's text, or the generic error text. */
    data class UnknownError(val message: String) : GeneralMeetingError()
}

sealed class GeneralMeetingAction {
    /** Asks the bank for [account]'s right to vote as it is given. */
    data class UpdateRightToVoteInformation(val account: Account) : GeneralMeetingAction()
    object OpenAccountClicked : GeneralMeetingAction()
    object Refresh : GeneralMeetingAction()
}

sealed class GeneralMeetingEffect {
    /** No answer from the bank: the screen offers to try again. */
    object NetworkError : GeneralMeetingEffect()
    object NavigateToOpenAccount : GeneralMeetingEffect()
}
