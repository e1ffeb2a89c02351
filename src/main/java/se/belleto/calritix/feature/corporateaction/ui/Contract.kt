package se.belleto.calritix.feature.corporateaction.ui

import se.belleto.calritix.core.datamodels.error.RemoteFieldError
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateActionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.Election
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.Reason

/**
 * A corporate action's page as shown: the event ([offerDescription] from [company]), the account's holding
 * ([availableRights]) and the answers offered ([elections]) until [lastDayToRespond] (yyyy-MM-dd); the answer
 * the bank keeps is [previousElection] with its units. Texts are formatted for the page.
 */
data class CorporateActionUiModel(
    val instrumentName: String,
    val offerDescription: String,
    val lastDayToRespond: String,
    val elections: List<Election>,
    val corporateActionType: CorporateActionType?,
    val company: String,
    val accountName: String,
    val availableRights: String,
    val pricePerShare: String,
    val detailLabel: String,
    val detailValue: String,
    val currency: String,
    val paymentDeadline: String,
    val previousElection: Election?,
    val unitsToParticipate: Long?,
    val unitsToOversubscribe: Long?,
)

/** The account's money to trade for. */
data class CorporateActionSummary(val tradingPower: Amount?)

/** Whether the customer may answer on the account; where not, [accessRights] tells why. */
data class CorporateActionPermissions(val hasAccess: Boolean?, val accessRights: Reason?)

/**
 * The page's state: the corporate action once read ([uiModel]), the answer being made (election, units, the
 * [amount] it costs), and the errors: the page's own ([errors]: a `LocalGeneralError` or the bank's
 * `RemoteGeneralError`) and the bank's per field ([fieldErrors]).
 */
data class State(
    val isLoading: Boolean = false,
    val uiModel: CorporateActionUiModel? = null,
    val summary: CorporateActionSummary? = null,
    val permissions: CorporateActionPermissions? = null,
    val selectedElection: Election? = null,
    val unitsToParticipate: Long? = null,
    val unitsToOversubscribe: Long? = null,
    val isOversubscribeChecked: Boolean = false,
    val amount: Amount? = null,
    val errors: List<Any> = emptyList(),
    val fieldErrors: List<RemoteFieldError> = emptyList(),
)

/** What the page does once. */
sealed interface Effect {
    data object NetworkError : Effect

    data class NavigateToReadMore(val offerDescription: String) : Effect

    /** The bank kept the answer [election]: its [message], the units and what it costs ([totalAmount], formatted). */
    data class ConfirmationPage(
        val election: Election,
        val message: String?,
        val nrOfRights: Long?,
        val nrToOversubscribe: Long?,
        val totalAmount: String?,
        val corporateActionType: CorporateActionType?,
    ) : Effect

    data object ShowRemoveAnswerDialog : Effect

    data class ShowCorporateActionHelpBottomSheet(val corporateActionType: CorporateActionType?) : Effect

    data object ShowExceedingAvailableCashDialog : Effect

    data object NavigateToDepositMoney : Effect
}
