package se.belleto.calritix.feature.savingsinvestments.securities.trading.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.savingsinvestments.model.EtiOrderType
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders

/** What the trading's routing start screen is opened with (`SecurityTradingActivity` reads it from its intent). */
@Parcelize
data class EtiTradingRoutingArgs(
    val instrumentId: String,
    val instrumentName: String,
    val instrumentShortName: String,
    val securityType: MilliStreamInstrumentType,
    val orderType: EtiOrderType,
    val securityIdentifierForOrders: SecurityIdentifierForOrders?,
    val accountNumberUsedToStartOrderEntry: String?,
    val legacyHoldingAccountIdUsedToStartOrderEntry: String?,
    val isUpdateFlag: Boolean,
    val isTslUpdateFlag: Boolean,
    val orderDetailsLink: Link?,
    val flowSource: String
) : Parcelable
