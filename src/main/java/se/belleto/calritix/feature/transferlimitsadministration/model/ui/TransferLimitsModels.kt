package se.belleto.calritix.feature.transferlimitsadministration.model.ui

import se.belleto.calritix.feature.transferlimitsadministration.model.api.OngoingSecurityControls
import se.belleto.calritix.feature.transferlimitsadministration.model.api.TransactionType

/** A transfer limit in whole kronor. */
sealed class Limit {
    abstract val amount: Int

    data class Daily(override val amount: Int) : Limit()

    /** A raised limit that lasts until [date]. */
    data class Temporary(override val amount: Int, val date: String) : Limit()
}

data class TransferLimits(
    val dailyLimit: Limit.Daily,
    val currentTemporaryLimit: Limit.Temporary?,
    val availableTemporaryLimits: List<Int>,
)

/** Whether the bank is on a call with the customer. */
enum class CallStatus { ONGOING, NONE }

data class OngoingCustomerCall(val callStatus: CallStatus?)

/** What the transfer limits overview shows. */
data class TransferLimitsLandingOverviewUiState(
    val dailyLimit: Limit.Daily? = null,
    val temporaryLimit: Limit.Temporary? = null,
    val temporaryLimitExplanationText: String? = null,
    val ongoingSecurityControl: List<OngoingSecurityControls> = emptyList(),
    val ongoingCustomerCall: OngoingCustomerCall? = null,
    val currentUsage: Int? = null,
    val currentLimit: Int = 0,
    val canSetTemporaryLimit: Boolean = false,
    val hasFetchedCrucialData: Boolean = false,
    val allowedToContinue: Boolean = false,
    val hasFetchedFeedbackStatus: Boolean = false,
    val collectFeedback: Boolean = false,
    val isDialogShown: Boolean = false,
)

/** The pending security control on a change of [type], if any. */
fun TransferLimitsLandingOverviewUiState.findSecurityControl(type: TransactionType): OngoingSecurityControls? =
    ongoingSecurityControl.firstOrNull { it.transactionType == type }
