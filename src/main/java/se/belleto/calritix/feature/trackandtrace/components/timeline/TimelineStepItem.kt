package se.belleto.calritix.feature.trackandtrace.components.timeline

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

/**
 * A Timeline item with three lines of texts:
 * A title, a sub-heading (optional) and a sub-detailed text line (optional).
 * The sub and sub-detail can be set to an empty String and will not be visible.
 *
 * The upper line is hidden for the first item and the lower line for the last item.
 * For this, the item needs to know how long the list is.
 *
 * To determine the visual properties of the Badge,
 * pass a [TimelineBadgeConfig] object
 */
@LocalUiComponent
data class TimelineStepItem(
    val totalSteps: Int?,
    val title: String,
    val subtitle: String,
    val detail: String,
    val badgeConfig: TimelineBadgeConfig,
    val itemId: Long = Objects.hash(R.layout.timeline_badge_three_line_item, title, subtitle, detail).toLong(),
) : Item<ViewHolder>(itemId) {
    override fun getLayout(): Int {
        return R.layout.timeline_badge_three_line_item
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.run {
            // Position is our location in the list, 0 - totalSteps
            findViewById<View>(R.id.upper_line).visibility = View.VISIBLE
            findViewById<View>(R.id.lower_line).visibility = View.VISIBLE
            if (position == 0) {
                // Views are recycled, so both lines are made visible above before one is hidden.
                findViewById<View>(R.id.upper_line).visibility = View.GONE
            } else if (totalSteps != null && position == totalSteps - 1) {
                findViewById<View>(R.id.lower_line).visibility = View.GONE
            }

            val timelineBadge = findViewById<TimelineBadge>(R.id.timeline_badge)
            val badgeIcon = findViewById<View>(R.id.timeline_badge_icon)

            when (badgeConfig.type) {
                TimelineBadgeType.COMPLETED -> {
                    badgeIcon.visibility = View.VISIBLE
                    timelineBadge.visibility = View.GONE
                }
                else -> {
                    timelineBadge.visibility = View.VISIBLE
                    badgeIcon.visibility = View.GONE

                    // Completed steps show the icon and skip the number.
                    timelineBadge.setValue(badgeConfig.value)

                    // The raw value is read aloud, not the capped "99+" text.
                    timelineBadge.contentDescription = badgeConfig.value.toString()
                }
            }

            findViewById<AppCompatTextView>(R.id.timeline_step_title).text = title

            findViewById<AppCompatTextView>(R.id.timeline_step_subtitle).apply {
                if (subtitle.isNotEmpty()) {
                    text = subtitle
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            findViewById<AppCompatTextView>(R.id.timeline_step_detail).apply {
                if (detail.isNotEmpty()) {
                    text = detail
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // Called last and for every type, so it sets text and colors again even for a hidden
            // completed badge.
            timelineBadge.setBadgeConfig(badgeConfig)
        }
    }
}
