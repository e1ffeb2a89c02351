/*
 * A Groupie item that shows a header title next to an action button. Its id comes from its layout
 * and texts, and bind copies the stored texts, content descriptions, click listener and background
 * flag onto the inflated views.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations.ui

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.applySolidBackground
import se.belleto.calritix.ui.utils.setClickAction
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakText

/**
 * The default itemId hashes the layout and the four text fields only. Changing onClickListener or
 * solidBackground keeps the same id, but a different header or action text gives a new one.
 * Because this is a data class, equals still compares every property, including the listener
 * lambda.
 */
data class DisclosureHeader(
    val headerText: OakText,
    val actionText: OakText,
    val solidBackground: Boolean = false,
    val headerContentDescription: String? = null,
    val actionContentDescription: String? = null,
    val itemId: Long = Objects.hash(
        R.layout.disclosure_header,
        headerText,
        actionText,
        headerContentDescription,
        actionContentDescription
    ).toLong(),
    val onClickListener: (() -> Unit)?
) : Item<ViewHolder>(itemId) {

    override fun getLayout(): Int = R.layout.disclosure_header

    override fun bind(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            findViewById<OakBodyHeader>(R.id.header).apply {
                setOakText(headerText)
                // A content description is set only when one is given; otherwise null is passed
                // through.
                setContentDescriptionText(headerContentDescription?.let { OakText(it) })
            }
            findViewById<OakButton>(R.id.action).apply {
                setOakText(actionText)
                // onClickListener may be null and is handed to setClickAction unchanged.
                setClickAction(onClickListener)
                setContentDescriptionText(actionContentDescription?.let { OakText(it) })
            }
            // The background flag is applied to the item's root view, not to the header or button.
            applySolidBackground(solidBackground)
        }
    }
}
