/*
 * Adds a blank vertical gap of one of five preset sizes to a Groupie list.
 */
package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlin.random.Random
import se.sparbankerna.calritix.R

data class OakSpaceItem(
    val size: OakSpacingSize = OakSpacingSize.DEFAULT,
    private val itemId: Long = Random.nextLong()
) : Item<ViewHolder>(itemId) {

    constructor(spacingSize: OakSpacingSize) : this(size = spacingSize)

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            val resources = context.resources

            val spaceSize = when (size) {
                OakSpacingSize.HALF -> resources.getDimension(R.dimen.oak_spacing_half)
                OakSpacingSize.DEFAULT -> resources.getDimension(R.dimen.oak_spacing_default)
                OakSpacingSize.DOUBLE -> resources.getDimension(R.dimen.oak_spacing_double)
                OakSpacingSize.TRIPLE -> resources.getDimension(R.dimen.oak_spacing_triple)
                OakSpacingSize.QUAD -> resources.getDimension(R.dimen.oak_spacing_quad)
            }

            with(layoutParams) {
                // The dimension is truncated to whole pixels.
                height = spaceSize.toInt()
                // Inside with, this assigns the view's layoutParams, not a field of the params, so
                // the new height is applied.
                layoutParams = this
            }
        }
    }

    override fun getLayout(): Int = R.layout.oak_space_item

    /**
     * The id is the data class hash of size and itemId, not itemId itself; with the random
     * default, two spacers of one size almost surely get different ids.
     */
    override fun getId(): Long {
        return hashCode().toLong()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
