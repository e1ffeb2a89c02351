package se.belleto.calritix.feature.savingsinvestments.securities.market.sections

import com.xwray.groupie.Section
import se.belleto.calritix.savingsinvestments.model.Instrument

/** The instruments the bank has an equity analysis of (the screen fills it); a tap calls [clickListener]. */
class AnalysisInstrumentsSection(val clickListener: (Instrument) -> Unit) : Section()
