/*
 * Formats dates for the transfer limits screens: today's date in short form, and an "applies on"
 * phrase for a temporary limit, which is chosen by whether the date is today, tomorrow or later.
 */
package se.belleto.calritix.feature.transferlimitsadministration.common

import java.text.ParseException
import java.util.Date
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.common.util.parseIsoDate
import se.belleto.calritix.core.ui.extensions.isToday
import se.belleto.calritix.core.ui.extensions.isTomorrow

object DateFormatterImpl : DateFormatter {
    override fun currentDate(): String {
        val now = Date()
        return DateTimeUtil.formatDate(DateTimeUtil.ShortDate, now)
    }

    override fun formatAppliesOn(isoDate: String): String {
        // A date string that fails to parse becomes null and falls through to the dated wording.
        // Only ParseException is caught here.
        val date = try {
            parseIsoDate(isoDate)
        } catch (e: ParseException) {
            null
        }

        val messageId = when {
            date?.isToday == true -> R.string.transfer_limits_landing_temporary_limit_item_subtitle_applies_today
            date?.isTomorrow == true -> R.string.transfer_limits_landing_temporary_limit_item_subtitle_applies_tomorrow
            else -> R.string.transfer_limits_landing_temporary_limit_item_subtitle_applies_on_date
        }

        // The input string is the format argument in all three cases.
        return ResourcesUtil.getFormattedString(messageId, isoDate)
    }
}
