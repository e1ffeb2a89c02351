package se.belleto.calritix.feature.savingsinvestments.securities.common.extension

import se.belleto.calritix.feature.savingsinvestments.tde.model.InstrumentType
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType

/** The market data's name of the kind (a SPAX has none there). */
fun InstrumentType.toMilliStreamInstrumentType(): MilliStreamInstrumentType? =
    MilliStreamInstrumentType.entries.firstOrNull { it.name == name }
