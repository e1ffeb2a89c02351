package se.belleto.calritix.feature.savingsinvestments.securities.common.section

import com.xwray.groupie.Section

/** The markets closed or closing early today or tomorrow; filled by the screen that shows it. */
class TradingCalendarSection : Section()
