/*
 * Shows an edit button that runs the given SwidgetAction with the clicked view's context. When
 * badgeCount is positive, it also shows a notification area with an info badge holding the count
 * and a plural message; otherwise that area is hidden. The id passed to SwidgetItem hashes only
 * the layout, so every instance gets the same id whatever its action or count.
 */
package se.belleto.calritix.oldstartpage.settings

import android.view.View
import android.widget.TextView
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.SwidgetItem
import se.belleto.calritix.ui.badge.OakBadge
import se.belleto.calritix.ui.badge.OakBadgeType

class EditStartPageItem(
        val action: SwidgetAction,
        val badgeCount: Int
) : SwidgetItem(Objects.hash(R.layout.swidget_item_edit_startpage)) {

    override fun getLayout(): Int = R.layout.swidget_item_edit_startpage

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // The action is invoked with the context of the clicked button.
            findViewById<View>(R.id.swidget_item_edit_startpage_button).setOnClickListener { action(it.context) }
            val newWidgetsNotificationLayout: View = findViewById(R.id.swidget_item_edit_startpage_notification_layout)
            // Zero and negative counts both take the hidden branch.
            if (badgeCount > 0) {
                val newWidgetsNotificationBadge: OakBadge =
                        newWidgetsNotificationLayout.findViewById(R.id.swidget_item_edit_startpage_badge)
                val newWidgetsNotificationText: TextView =
                        newWidgetsNotificationLayout.findViewById(R.id.swidget_item_edit_startpage_notification_text)
                newWidgetsNotificationLayout.visibility = View.VISIBLE
                newWidgetsNotificationBadge.setValue(badgeCount)
                newWidgetsNotificationBadge.setBadgeType(OakBadgeType.INFO)

                // badgeCount is passed twice: first to choose the plural form, for example the
                // singular form for 1, and then as the number formatted into that text.
                newWidgetsNotificationText.text = context.resources.getQuantityString(
                        R.plurals.start_page_settings_new_widgets_text,
                        badgeCount,
                        badgeCount
                )
            } else {
                // Visibility is set in both branches, so a row view rebound after showing a badge
                // does not keep the notification area visible.
                newWidgetsNotificationLayout.visibility = View.GONE
            }
        }
    }
}
