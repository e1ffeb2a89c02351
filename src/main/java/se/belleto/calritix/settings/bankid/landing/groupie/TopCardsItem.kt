package se.belleto.calritix.settings.bankid.landing.groupie

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.settings.bankid.landing.LandingPageData
import se.belleto.calritix.settings.bankid.landing.LandingPageType

data class TopCardsItem(
    private val landingPageData: LandingPageData,
    private val onLandingItemClicked: (LandingPageType) -> Unit
) : Item<ViewHolder>() {
    override fun getLayout(): Int = R.layout.list_item_landing_page_cards
    /**
     * Span count equals the number of cards shown, so one card fills the full width and two cards
     * sit side by side. With no cards the count is kept at 1, as StaggeredGridLayoutManager rejects
     * a span count below 1.
     */
    override fun bind(viewHolder: ViewHolder, position: Int) {
        // One span per top card that is shown
        val rows = listOf(
            landingPageData.signUpLink != null,
            landingPageData.extendLink != null &&
                    !featureFlags.isEnabled("sb-1167_Remove_Extend_MobileBankID")
        ).count { it }.coerceAtLeast(1)

        viewHolder.itemView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = StaggeredGridLayoutManager(
                rows,
                StaggeredGridLayoutManager.VERTICAL
            )
            // bind runs again on a recycled view; this check keeps decorations from piling up. The
            // first decoration keeps its span count even if a later bind computes a different one.
            if (itemDecorationCount == 0) {
                addItemDecoration(GridSpacingItemDecoration(rows))
            }
        }.adapter = TopCardsAdapter(
            landingPageData = landingPageData,
            onLandingPageTypeClicked = onLandingItemClicked,
        )
    }
}
