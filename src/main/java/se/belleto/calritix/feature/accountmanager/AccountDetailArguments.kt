package se.belleto.calritix.feature.accountmanager

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.accounts.AggregatedInstitute
import se.belleto.calritix.engagement.model.savingsgoal.SavingsGoal
import se.belleto.calritix.general.model.AccountType

/**
 * The account whose summary and transaction history are shown: the bank's [identifier] of it, the
 * names and balance to show until the bank's details arrive, its kind, the other bank it is held in
 * (for an aggregated account) and its savings goal.
 */
@Parcelize
data class AccountDetailArguments(
    val identifier: String?,
    val displayName: String?,
    val nickname: String? = null,
    val displayBalance: String? = null,
    val accountType: AccountType? = null,
    val aggregatedInstitute: AggregatedInstitute? = null,
    val savingsGoal: SavingsGoal? = null,
) : Parcelable
