package se.belleto.calritix.feature.savingsinvestments.calendar.section

import com.xwray.groupie.Section
import se.belleto.calritix.savingsinvestments.model.News

/** The bank's article on the coming market events; [listener] opens the whole article. */
class UpcomingMarketEventsSection(val listener: (News) -> Unit) : Section()
