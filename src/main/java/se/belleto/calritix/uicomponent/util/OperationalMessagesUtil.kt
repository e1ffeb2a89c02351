/*
 * Rebuilds a LinearLayout from operational messages: the layout is cleared, each non-null message
 * with non-empty text becomes a padded warning view with its title and HTML-parsed text, divider
 * views go between entries, and the layout is hidden when it ends up with no children.
 */
package se.belleto.calritix.uicomponent.util

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.uicomponent.BelletoWarningMessageView

object OperationalMessagesUtil {

    fun populateMessages(linearLayout: LinearLayout, list: List<OperationalMessage>?) {
        // Clearing first lets the same layout be filled again on every bind without old views
        // piling up.
        linearLayout.removeAllViews()
        var first = true
        // A null or empty list adds nothing, so the layout ends up GONE.
        if (list != null && !list.isEmpty()) {
            // Null entries of a server list are skipped; the messages keep the list's order.
            for (operationalMessage in list.filterNotNull()) {
                val text = operationalMessage.message

                if (!text.isNullOrEmpty()) {
                    if (!first) {
                        // Add the divider layout to add the divider
                        linearLayout.addView(
                            LayoutInflater.from(linearLayout.context)
                                .inflate(R.layout.divider_operational_message, linearLayout, false)
                        )
                    }
                    // Message text is parsed as HTML into styled text, so markup from the message
                    // shows as formatting.
                    val htmlMessage =
                        @Suppress("DEPRECATION")
                        Html.fromHtml(
                            text,
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    val padding = linearLayout.context.resources.getDimensionPixelOffset(R.dimen.oak_spacing_double)
                    BelletoWarningMessageView(linearLayout.context, null).apply {
                        setPadding(padding, padding, padding, padding)
                        setTitle(operationalMessage.title)
                        setText(htmlMessage)
                        linearLayout.addView(this)
                    }
                }
                first = false
            }
        }
        // Counts the added views, dividers included; e.g. a list whose messages all have empty
        // text adds none and the layout is GONE.
        linearLayout.visibility = if (linearLayout.childCount > 0) View.VISIBLE else View.GONE
    }
}
