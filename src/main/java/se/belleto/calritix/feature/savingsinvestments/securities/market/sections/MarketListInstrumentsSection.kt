package se.belleto.calritix.feature.savingsinvestments.securities.market.sections

import com.xwray.groupie.Section

/** The rows of the chosen tab of the winners and losers (the screen fills it). */
class MarketListInstrumentsSection : Section()
