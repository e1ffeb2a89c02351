/*
 * Shows a list of HorizontalCardData as action cards inside a nested horizontal RecyclerView held
 * by a single list item. The item id hashes a layout id with the card list, so a different list
 * gives a different id. Each bind clears padding, installs a new layout manager and builds a fresh
 * GroupAdapter. Button and card clicks call the matching callbacks of the card's data. With more
 * than one card, each card's width is forced to 80% of the RecyclerView width so the next card
 * shows at the edge; with one card, the width set by the item's margins stays.
 */
package se.belleto.calritix.savingsinvestments.groupie

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import kotlin.math.roundToInt

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem

/**
 * List-item only which a [RecyclerView] that handles the carousel effect
 * for horizontal cards.
 */
@LocalUiComponent
internal class HorizontalCardCarousel(private val cards: List<HorizontalCardData>) :
    Item<ViewHolder>(Objects.hash(R.layout.oak_list_item, cards).toLong()) {
    /**
     * Inner class so it can sit beside the carousel; width comes from this layout manager's own
     * measured width.
     */
    private inner class ActionCardLayoutManager(
        context: Context,
        private val useFixedCardWidth: Boolean,
    ) : LinearLayoutManager(context, HORIZONTAL, false) {
        /**
         * Width is changed from inside the params check so it follows the current RecyclerView
         * width. It always returns true in the fixed mode.
         */
        override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
            return if (useFixedCardWidth) {
                // Since width is dependent on the RecyclerView width
                // this needs to be done here.
                val ratio = 0.80
                // Example: a RecyclerView 1000 px wide gives cards 800 px wide.
                val cardWidth = (this.width * ratio).roundToInt()
                lp?.width = cardWidth
                true
            } else {
                // In the non-fixed mode, any non-null params are accepted unchanged.
                lp != null
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.horizontal_tickers_recycler_view_item
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The layout root must itself be a RecyclerView; any other root makes this cast throw.
        val recyclerView = viewHolder.itemView as RecyclerView

        // Disable padding since it messes with the card width confidence
        recyclerView.setPadding(0, 0, 0, 0)

        val context = recyclerView.context
        val cardData = cards

        // Card width should only be fixed if it is possible to scroll
        // to next card, otherwise the layout looks weird
        val useFixedCardWidth = cardData.size > 1

        // A new layout manager per bind lets the fixed-width choice follow the current card count.
        val layoutManager =
            ActionCardLayoutManager(
                context = context,
                useFixedCardWidth = useFixedCardWidth,
            )

        recyclerView.layoutManager = layoutManager

        val groupAdapter = GroupAdapter<ViewHolder>()

        val items =
            cardData.map {
                OakActionCardImageRightItem(
                    titleText = it.title,
                    contentText = it.content,
                    cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                    titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    buttonText = it.buttonText,
                    outerMargins =
                        ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ).apply {
                            topMargin = 0
                            bottomMargin = 0
                            // The horizontal margins come from the application context, whose !!
                            // throws if it is null; missing resources give 0.
                            leftMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
                            rightMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
                        },
                    buttonClickListener = { _ ->
                        it.buttonClick()
                    },
                    cardClickListener = { _ ->
                        it.cardClick()
                    }
                )
            }

        // Items are loaded into the adapter before it is attached, so the first layout already has
        // every card.
        groupAdapter.update(items)
        recyclerView.adapter = groupAdapter
    }
}
