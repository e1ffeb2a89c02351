package se.belleto.calritix.lib.component.view

import androidx.viewbinding.ViewBinding
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R

/**
 * The comparison [cards] side by side in a [ComparisonCardViewPager], [defaultIndex] shown first; the card the user
 * turns to goes to [onCardSelected] with its position.
 */
class ComparisonCardViewPagerItem(
    private val defaultIndex: Int,
    private val cards: List<ComparisonCardItem>,
    private val onCardSelected: (Int) -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.comparison_card_view_pager_item, cards.size).toLong()) {

    /** The pager while it is bound. */
    var binding: ViewBinding? = null
        private set

    override fun getLayout(): Int = R.layout.comparison_card_view_pager_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val pager = viewHolder.itemView.findViewById<ComparisonCardViewPager>(R.id.comparison_card_view_pager_item_pager)
        binding = ViewBinding { viewHolder.itemView }
        pager.onPageSelectedListener = onCardSelected
        pager.items = cards
        pager.selectPage(defaultIndex, false)
    }

    override fun unbind(viewHolder: ViewHolder) {
        binding = null
        super.unbind(viewHolder)
    }
}
