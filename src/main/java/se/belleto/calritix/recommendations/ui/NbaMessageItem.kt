package se.belleto.calritix.recommendations.ui

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.recommendations.model.Recommendation

/** The card of [recommendation] in a page's list; what is tapped on it goes to [onAction]. */
class NbaMessageItem(
    val recommendation: Recommendation,
    private val onAction: (Recommendation, NbaViewAction) -> Unit,
) : Item<GroupieViewHolder>() {

    override fun getLayout(): Int = R.layout.nba_message_item

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val page = recommendation.page
        (viewHolder.itemView as BelletoNbaMessage).apply {
            tag = recommendation
            placement = recommendation.placement ?: "TOP"
            // The template and the regulatory flag decide how the title and disclaimer below are shown.
            setPanormaTemplateEnabled(page?.imageType == "PNRM_IMG_APP")
            setRegulatoryNBA(recommendation.isLong)
            setImage(page?.image)
            titleText = page?.title
            bodyText = page?.content?.body
            disclaimerText = page?.disclaimer
            setupButton(page?.positiveText)
            setNegativeButtonText(page?.negativeText.orEmpty())
            setActionButtons(shouldAlignButtonsHorizontally = true)
            nbaFeedbackListener = { action -> onAction(recommendation, action) }
        }
    }
}
