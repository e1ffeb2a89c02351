/*
 * A blank spacer row whose bound view has its height set to extraMargin. Each instance draws a
 * random id by default, so two spacers with the same margin differ in equality and id unless the
 * same itemId is passed.
 */
package se.belleto.calritix.savingsinvestments.groupie

import android.view.ViewGroup

import androidx.core.view.updateLayoutParams

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import kotlin.random.Random
import se.sparbankerna.calritix.R

class CustomSpacingItem(
    private val extraMargin: Int,
    private val itemId: Long = Random.nextLong()
): Item<ViewHolder>(itemId) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomSpacingItem) return false

        if (extraMargin != other.extraMargin) return false
        if (itemId != other.itemId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = extraMargin.hashCode()
        result = 31 * result + itemId.hashCode()
        return result
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView
            .updateLayoutParams<ViewGroup.MarginLayoutParams> { height = extraMargin }
    }

    /**
     * This overrides the id given to the superclass with the hash of margin and itemId, so equal
     * items report the same id.
     */
    override fun getId(): Long = hashCode().toLong()

    override fun getLayout(): Int = R.layout.oak_space_item

    override fun toString(): String {
        return "CustomSpacingItem(extraMargin=$extraMargin, itemId=$itemId)"
    }
}
