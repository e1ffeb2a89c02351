/*
 * Shows an OakAttentionLarge view as a Groupie list row. The item holds the variant, message and
 * supporting texts, the optional action and close button setup and the vertical margins, and bind
 * pushes all of them onto the recycled view. A second constructor takes the generic
 * OakButtonConfig and turns it into an OakAttention.ButtonConfig. The binding kept from bind to
 * unbind lets unbind remove the click listeners from the view. Unbind also clears the focus flag,
 * so accessibility focus is requested only on the first bind of an item.
 */
package se.belleto.calritix.ui.listitems

import android.view.ViewGroup
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakAttentionLargeItemBinding
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.message.OakAttentionLarge
import se.belleto.calritix.ui.utils.OakButtonConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.accessibility.setRequestInitialAccessibilityFocus

/**
 * The default itemId hashes only the layout, variant, message and supporting text configs. Two
 * items that differ only in button, margins, close description or listener therefore share an id.
 * requestInitialAccessibilityFocus is a var because unbind resets it.
 */
data class OakAttentionLargeItem @JvmOverloads constructor(
    private val variant: OakAttention.Variant,
    private val messageTextConfig: OakTextConfig,
    private val supportingTextConfig: OakTextConfig? = null,
    private val actionButtonConfig: OakAttention.ButtonConfig? = null,
    private val verticalMargins: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(0, 0),
    private val closeButtonContentDescription: OakText? = null,
    private var requestInitialAccessibilityFocus: Boolean = false,
    private val itemId: Long = Objects.hash(
        R.layout.oak_attention_large_item,
        variant,
        messageTextConfig,
        supportingTextConfig
    ).toLong(),
    private val closeButtonClickListener: (() -> Unit)? = null
) : Item<ViewHolder>(itemId) {

    /**
     * Set in bind and cleared in unbind. Unbind reads it to reach the same view whose listeners it
     * must detach.
     */
    private var binding: OakAttentionLargeItemBinding? = null

    /**
     * The OakButtonConfig text and content description come from its textConfig, and its
     * onClickListener becomes onClick. This constructor always passes a null close button
     * description and leaves accessibility focus off.
     */
    constructor(
        variant: OakAttention.Variant,
        messageTextConfig: OakTextConfig,
        supportingTextConfig: OakTextConfig? = null,
        actionButtonConfig: OakButtonConfig? = null,
        verticalMargins: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(0, 0),
        itemId: Long = Objects.hash(
            R.layout.oak_attention_large_item,
            variant,
            messageTextConfig,
            supportingTextConfig
        ).toLong(),
        closeButtonClickListener: (() -> Unit)? = null
    ) : this(
        variant,
        messageTextConfig,
        supportingTextConfig,
        actionButtonConfig?.let { buttonConfig ->
            OakAttention.ButtonConfig(
                text = buttonConfig.textConfig.text,
                contentDescription = buttonConfig.textConfig.contentDescription,
                onClick = buttonConfig.onClickListener
            )
        },
        verticalMargins,
        null,
        false,
        itemId,
        closeButtonClickListener
    )

    override fun getLayout(): Int = R.layout.oak_attention_large_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The layout root must itself be an OakAttentionLarge, or this cast throws.
        val attentionLarge = viewHolder.itemView as OakAttentionLarge
        binding = OakAttentionLargeItemBinding.bind(attentionLarge)
        attentionLarge.setVariant(variant)
        attentionLarge.setMessageText(messageTextConfig.text)
        attentionLarge.setMessageTextContentDescription(messageTextConfig.contentDescription)
        // Nullable configs are passed through with ?. rather than skipped, so every field is
        // written on each bind of a recycled view.
        attentionLarge.setSupportingText(supportingTextConfig?.text)
        attentionLarge.setSupportingTextContentDescription(supportingTextConfig?.contentDescription)
        attentionLarge.setActionButtonText(actionButtonConfig?.text)
        attentionLarge.setActionButtonTextContentDescription(
            actionButtonConfig?.contentDescription
        )
        attentionLarge.actionButtonClickListener = actionButtonConfig?.onClick
        attentionLarge.closeButtonClickListener = closeButtonClickListener
        attentionLarge.setCloseButtonContentDescription(closeButtonContentDescription)
        (attentionLarge.layoutParams
                as ViewGroup.MarginLayoutParams).let { layoutParams ->
            layoutParams.topMargin = verticalMargins.topMargin
            // Only the top and bottom margins are copied, and the parent's start and end margins
            // stay as they are. With the default MarginLayoutParams(0, 0), both become 0.
            layoutParams.bottomMargin = verticalMargins.bottomMargin
            // Assigning the params back makes the view take the changed margins.
            attentionLarge.layoutParams = layoutParams
        }
        // Requests initial accessibility focus upon successful binding
        if (requestInitialAccessibilityFocus) {
            // Because unbind sets the flag to false, binding the same item again after an unbind
            // does not request focus a second time.
            attentionLarge.setRequestInitialAccessibilityFocus()
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        viewHolder.item = null

        // The lambdas are removed from the view so that a recycled view does not keep this item's
        // callbacks.
        binding?.root?.apply {
            actionButtonClickListener = null
            closeButtonClickListener = null
        }

        requestInitialAccessibilityFocus = false
        binding = null
    }

    companion object {
        private const val defaultValue = 0
    }
}
