package se.belleto.calritix.feature.savingsinvestments.calendar.section

import com.xwray.groupie.Section

/** Today's dividends; [listener] is told of the dividend tapped. */
class TodaysDividendsSection(val listener: (Any) -> Unit) : Section()
