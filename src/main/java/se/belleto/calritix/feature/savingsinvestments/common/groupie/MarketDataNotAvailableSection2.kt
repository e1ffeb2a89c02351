package se.belleto.calritix.feature.savingsinvestments.common.groupie

import com.xwray.groupie.Section

/** Where a screen says that the security's market data can't be shown; empty while it can. */
class MarketDataNotAvailableSection2 : Section()
