/*
 * Binds a variant and a text config onto a recycled OakAttentionDense row; the stable id hashes
 * the layout, the variant and the text, so rows with equal content get equal ids.
 */
package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.message.OakAttentionDense
import se.belleto.calritix.ui.utils.OakTextConfig

/** A list row with an [OakAttentionDense]: a one-line message of the [variant]. */
data class OakAttentionDenseItem(
    private val variant: OakAttention.Variant,
    private val text: OakTextConfig
) : Item<ViewHolder>(Objects.hash(R.layout.oak_attention_dense_item, variant, text).toLong()) {

    override fun getLayout(): Int = R.layout.oak_attention_dense_item

    /**
     * The cast holds only because the layout's root is an OakAttentionDense, and every bind sets
     * the variant, text and description anew.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakAttentionDense).apply {
            setVariant(variant)
            setMessageText(text.text)
            setMessageTextContentDescription(text.contentDescription)
        }
    }
}
