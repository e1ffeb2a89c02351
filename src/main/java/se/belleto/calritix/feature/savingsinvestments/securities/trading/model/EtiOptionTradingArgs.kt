package se.belleto.calritix.feature.savingsinvestments.securities.trading.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.OptionTransactionType

/**
 * The option order's input (`OptionTradingInputFragment`) and approval: the option ([instrumentId], [securityName]),
 * issuing or closing a covered call, and the account it was opened from ([accountNumber], null for the bank's first).
 */
@Parcelize
data class EtiOptionTradingArgs(
    val instrumentId: String,
    val securityName: String,
    val optionTransactionType: OptionTransactionType,
    val accountNumber: String?
) : Parcelable
