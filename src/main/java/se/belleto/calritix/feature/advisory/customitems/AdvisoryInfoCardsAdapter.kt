/*
 * A GroupAdapter filled once, at construction, with one OakNavigationCardItem for each
 * InfoCardType entry. Its contents never change afterwards. Each card's click passes that card's
 * own type to onTileClick, and its large text serves as both the title and the content
 * description.
 */
package se.belleto.calritix.feature.advisory.customitems

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.advicewheel.InfoCardType
import se.belleto.calritix.feature.advisory.model.AdvisoryTileClickListener
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.OakNavigationCardItem

class AdvisoryInfoCardsAdapter(
        private val onTileClick: AdvisoryTileClickListener
) : GroupAdapter<ViewHolder>() {

    init {
        // entries keeps declaration order, so the cards appear in the order InfoCardType declares
        // them.
        InfoCardType.entries.forEach {
            this.add(
                    OakNavigationCardItem(
                            iconRes = it.image,
                            titleText = it.largeText.toOakTextOrEmpty(),
                            smallTitleText = it.smallText.toOakTextOrEmpty(),
                            style = R.style.AdvisoryInfoCard,
                            clickListener = { _ ->
                                onTileClick(it)
                            },
                            contentDescription = it.largeText.toOakTextOrEmpty()
                    )
            )
        }
    }
}
