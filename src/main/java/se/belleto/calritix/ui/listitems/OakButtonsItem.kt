/*
 * Fills a LinearLayout of three button slots (primary, secondary, text) from a Combination and one
 * or two button configs. bind hides every child, then bindButton maps each named kind to its slot
 * and sets the text and click on it. The id leaves out the click lambdas, so an update that
 * changes only a click keeps the same id.
 */
package se.belleto.calritix.ui.listitems

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.utils.setButtonClickAction
import se.belleto.calritix.ui.utils.setOakTextVisibility

/**
 * Groupie item showing one or two buttons in the kinds that [combination] names; the id hashes
 * the combination and the button texts, not the clicks.
 */
data class OakButtonsItem @JvmOverloads constructor(
    private val combination: Combination,
    private val primaryButton: ButtonConfig,
    private val secondaryButton: ButtonConfig? = null,
    private val itemId: Long = Objects.hash(
        R.layout.oak_button_item_layout,
        combination,
        primaryButton.text,
        secondaryButton?.text
    ).toLong()
) : Item<ViewHolder>(itemId) {

    override fun getLayout(): Int = R.layout.oak_button_item_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView as LinearLayout) {
            // A recycled layout may still show buttons of another item.
            children.forEach { it.visibility = View.GONE }
            bindButton(this, combination.primary, primaryButton)
            // The secondary slot is filled only when the combination names a second kind and a
            // second config is given; otherwise it stays hidden from the reset above.
            combination.secondary?.let { kind -> secondaryButton?.let { bindButton(this, kind, it) } }
        }
    }

    private fun bindButton(layout: LinearLayout, kind: Button, config: ButtonConfig) {
        layout.findViewById<OakButton>(
            when (kind) {
                // PRIMARY and SIGN share the primary_button view; here the kind only picks the
                // slot, since bindButton sets nothing but text and click.
                Button.PRIMARY, Button.SIGN -> R.id.primary_button
                Button.SECONDARY -> R.id.secondary_button
                Button.TEXT -> R.id.text_button
            }
        ).apply {
            setOakTextVisibility(config.text)
            setButtonClickAction(config.onClick)
        }
    }
}
