package se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A corporate action on a holding of the customer that asks for an answer (an offer, a subscription, an election):
 * the instrument ([flagResId] of its country, 0 for none), the action, when it runs and the last day to answer ([deadline],
 * yyyy-MM-dd), and the account that holds the instrument ([accountId], the investment account's). A row hands it to the
 * corporate action's page (`CorporateActionActivity`, as its argument `account`).
 */
@Parcelize
data class CorporateAction(
    val flagResId: Int,
    val instrumentName: String,
    val id: String,
    val electionStatus: String?,
    val title: String?,
    val eventType: String?,
    val startDate: String?,
    val endDate: String?,
    val deadline: String?,
    val accountName: String,
    val referenceId: String,
    val accountNumber: String,
    val accountId: String,
) : Parcelable

/** A text of the screen that the bank gives (an error). */
data class CorporateActionText(val text: String)

/** What the customer does on the corporate actions screen. */
sealed class Action {
    data object FetchCorporateActions : Action()

    data object ChangeSortOrder : Action()

    data class CorporateActionClicked(val corporateAction: CorporateAction) : Action()

    data object NavigateBack : Action()

    data object ReminderClicked : Action()
}

/** What the screen does once. */
sealed class Effect {
    data class NavigateToCorporateAction(val corporateAction: CorporateAction) : Effect()

    data object NavigateBack : Effect()

    data object ShowReminders : Effect()
}
