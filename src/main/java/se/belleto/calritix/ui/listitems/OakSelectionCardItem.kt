/*
 * Binds a selectable card into a Groupie row and keeps a reference to the card view from bind
 * until unbind, so updateCardSelected can change the shown selection without a rebind. The card
 * only reports taps as a requested new state; the owner applies it through updateCardSelected,
 * which sets the stored flag and, while bound, the view. Unbind drops the listeners and the card
 * reference, and the next bind reapplies the stored flag.
 */
package se.belleto.calritix.ui.listitems

import android.view.ViewGroup
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.cards.OakSelectionCard
import se.belleto.calritix.ui.cards.Validation
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText

data class OakSelectionCardItem(
    var titleText: OakText? = null,
    var contentText: OakText?,
    var isCardSelected: Boolean,
    var validation: Validation = Validation.NOT_VALIDATED,
    var isEnabled: Boolean = true,
    var clickable: Boolean = true,
    val outerMargins: ViewGroup.MarginLayoutParams?,
    val onAnimFinishedListener: (() -> Unit)? = null,
    private val itemId: Long = Objects.hash(titleText, contentText).toLong(),
    var onClick: ((Boolean) -> Unit)?,
    val accessibilityConfig: OakSelectionCardAccessibilityConfig?
) : Item<ViewHolder>(itemId) {

    /**
     * Non-null only between bind and unbind.
     */
    private var card: OakSelectionCard? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder.itemView) {
            card = findViewById(R.id.selection_card)
            card?.apply {
                setTitleAndBody(
                    titleText?.resolve(context),
                    contentText?.resolve(context)
                )

                val contentDescription = accessibilityConfig?.contentDescription
                setContentDescriptionText(contentDescription)
                setHint(accessibilityConfig?.hint)

                updateCardSelected(this@OakSelectionCardItem.isCardSelected)
                applyValidation(validation, true)
                isEnabled = this@OakSelectionCardItem.isEnabled
                isClickable = clickable
                // A tap asks for the other selection state; the owner decides and calls updateCardSelected.
                setOnClick { onClick?.invoke(!this@OakSelectionCardItem.isCardSelected) }
                setOnAnimFinishedListener(onAnimFinishedListener?.let { onFinished ->
                    object : OakSelectionCard.AnimFinishedListener {
                        override fun onAnimFinished() = onFinished()
                    }
                })
                setAccessibilityClassName(accessibilityConfig?.accessibilityClassName)
            }

            // The cast throws if the parent gives this row layout params without margins.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            if (outerMargins != null) {
                params.setMargins(
                    outerMargins.leftMargin,
                    outerMargins.topMargin,
                    outerMargins.rightMargin,
                    outerMargins.bottomMargin
                )
            } else {
                // Without outerMargins, every side gets the same double spacing.
                val outerMargin = context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
                params.setMargins(outerMargin, outerMargin, outerMargin, outerMargin)
            }
            // Assigning the params back makes the view take the changed margins.
            setLayoutParams(params)
        }
    }

    override fun getLayout(): Int = R.layout.oak_selection_card_item

    override fun unbind(viewHolder: ViewHolder) {
        viewHolder.item = null

        // Replacing the click handler with an empty one and clearing the others leaves the
        // recycled card with no reference to this item's lambdas.
        card?.apply {
            setOnClick { }
            setOnAnimFinishedListener(null)
            setAccessibilityClassName(null)
        }
        card = null
    }

    fun updateCardSelected(selected: Boolean) {
        isCardSelected = selected
        card?.setCardSelected(selected)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
