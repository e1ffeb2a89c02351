/*
 * Formats an equity asset's ISO timestamp as the today label plus a medium time when it falls
 * today, otherwise as a short date; a missing date, or one for which parseDate returns null, gives
 * a dash.
 */
package se.belleto.calritix.savingsinvestments.extensions

import android.content.Context
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EquityAsset

fun EquityAsset.formatAssetDate(context: Context): String =
    date?.let { DateTimeUtil.parseDate(it, null, DateTimeUtil.IsoWithTimezone) }?.let {
        if (date.isToday()) {
            context.getString(R.string.generic_today) + " " +
                DateTimeUtil.formatDate(DateTimeUtil.MediumTime, it)
        } else {
            DateTimeUtil.formatDate(DateTimeUtil.ShortDate, it)
        }
    } ?: "—"
