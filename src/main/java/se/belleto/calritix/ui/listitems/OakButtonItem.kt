/*
 * Turns one list row layout that holds several OakButton children into a single visible button.
 * The enum field picks which child is used. Bind first resets every child, because a recycled row
 * may have shown a different kind of button. The chosen child then gets this item's text, click
 * action, icon and icon gravity, enabled state and content description.
 */
package se.belleto.calritix.ui.listitems

import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction
import se.belleto.calritix.ui.utils.setOakTextVisibility

/**
 * The id hashes the layout, button kind, text and iconRes. Items that differ only in onClick,
 * enabled, contentDescription or iconPosition share an id.
 */
data class OakButtonItem @JvmOverloads constructor(
    private val button: Button,
    private val text: OakText,
    private val onClick: () -> Unit,
    private val iconRes: Int? = null,
    private val enabled: Boolean = true,
    private val contentDescription: OakText? = null,
    private val itemId: Long = Objects.hash(
        R.layout.oak_button_item_layout,
        button,
        text,
        iconRes
    ).toLong(),
    private val iconPosition: IconPosition = IconPosition.LEADING
) : Item<ViewHolder>(itemId) {

    override fun getLayout() = R.layout.oak_button_item_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView as LinearLayout) {
            // Each child is re-enabled and hidden before any setup. A button left over from a
            // previous item therefore does not stay visible or disabled.
            children.forEach { button ->
                button.isEnabled = true
                button.visibility = View.GONE
                InstrumentationCallbacks.q(button, null)
            }

            findViewById<OakButton>(
                when (this@OakButtonItem.button) {
                    // PRIMARY and SIGN share the same primary_button view.
                    Button.PRIMARY, Button.SIGN -> R.id.primary_button
                    Button.SECONDARY -> R.id.secondary_button
                    Button.TEXT -> R.id.text_button
                }
            ).apply {
                setOakTextVisibility(this@OakButtonItem.text)
                setButtonClickAction(onClick)

                // Set the icon, if any
                setIcon(iconRes?.let { ContextCompat.getDrawable(context, it) })
                // The gravity int comes from the IconPosition entry, and a null iconRes clears the
                // icon.
                setIconGravity(iconPosition.gravity)

                // Set the enabled flag for the button
                isEnabled = enabled

                // Set the contentDescription
                setContentDescription(this@OakButtonItem.contentDescription?.resolveText(context))
            }
        }
    }

    companion object {
        private const val defaultValue = 0
    }

    /**
     * Each entry carries the raw int that is handed to setIconGravity on the chosen button.
     */
    enum class IconPosition(
        val gravity: Int
    ) {
        LEADING(2),
        TRAILING(4)
    }
}
