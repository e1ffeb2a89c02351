package se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui

import se.belleto.calritix.feature.savingsinvestments.settings2.lei.model.LeiInformation

/** What the LEI page shows: loading, the bank's LEI information, or the bank's refusal. */
data class LeiState(
    val isLoading: Boolean = true,
    val leiInformation: LeiInformation? = null,
    val error: LeiError? = null,
)

sealed class LeiError {
    /** The bank refused or failed; [message] is the bank's text, or the generic error text. */
    data class UnknownError(val message: String) : LeiError()
}

/** One-off effects of the LEI page. */
sealed class LeiEffect {
    /** No answer from the bank: the page offers to try again. */
    object NetworkError : LeiEffect()
    object NavigateToHelp : LeiEffect()
    /** Opens the bank's page [url] (a path on the bank's site) in the browser. */
    data class NavigateToExternalWeb(val url: String) : LeiEffect()
}

/** What the customer does on the LEI page. */
sealed class LeiEvent {
    object Refresh : LeiEvent()
    object HelpClicked : LeiEvent()
    object ReadMoreMissingClicked : LeiEvent()
    object ReadMoreExistingClicked : LeiEvent()
}
