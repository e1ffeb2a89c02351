package se.belleto.calritix.feature.savingsinvestments.securities.trading.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders

/**
 * The share order screen's order: the security ([securityId], [securityName]), buying or selling, the account it was
 * opened from ([accountNumber], null for the bank's choice) and whether an existing order is changed.
 */
@Parcelize
data class EtiTradingArgs(
    val securityId: String,
    val securityName: String,
    val tradeOrderType: TradeOrderType,
    val securityIdentifierForOrders: SecurityIdentifierForOrders?,
    val accountNumber: String?,
    val isEditMode: Boolean = false,
    val isTriggerConditionLocked: Boolean = false
) : Parcelable
