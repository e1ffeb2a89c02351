/*
 * Shows a sticky time-slot header and reformats its date string for display.
 */
package se.belleto.calritix.feature.salesandservices.components

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.databinding.ItemTimeslotStickyHeaderBinding

internal class TimeSlotHeaderItem(private val title: String) : Item<ViewHolder>() {
    private companion object {
        private const val DEFAULT_POSITION = 0
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ItemTimeslotStickyHeaderBinding.bind(viewHolder.itemView)
        with(binding) {
            // The title must be a date in yyyy-MM-dd form. It is shown as the weekday name, a
            // two-digit day and the full month name in the default locale. A title that cannot be
            // parsed makes SimpleDateFormat.parse throw a ParseException.
            explanationCopy.text = SimpleDateFormat(
                "EEEE dd MMMM",
                Locale.getDefault()
            ).format(
                SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.getDefault()
                ).parse(title) as Date
            )
        }
    }

    override fun getLayout(): Int = R.layout.item_timeslot_sticky_header
}
