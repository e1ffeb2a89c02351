package se.belleto.calritix.feature.savingsinvestments.securities.trading.sections

import com.xwray.groupie.Section

/** The order screen's notice that an order at the market's price waits for the market to open. The screen fills it. */
class MarketPriceOrderOutsideMarketHoursSection : Section()
