package se.belleto.calritix.feature.savingsinvestments.securities.common.extension

import android.content.Intent
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType

/** The kind of the security the trading is opened on, where the intent gives it as a type (`extraTradingSecurityType`). */
fun instrumentTypeFromIntent(intent: Intent): MilliStreamInstrumentType? =
    @Suppress("DEPRECATION") (intent.getSerializableExtra("extraTradingSecurityType") as? MilliStreamInstrumentType)
