/*
 * Lays out the pension advice page as one fixed list built in init: a title, body copy, five
 * action cards and three supplied sections at the end. Each of the five cards gets a
 * PensionCardClickHandler with this adapter and an index from 0 to 4 in display order. A body
 * header splits the cards into two groups: the first two sit above it and the remaining three
 * below.
 */
package se.belleto.calritix.feature.advisory.advicewheel.contentadapters

import callbacks.FragmentIndexCallback
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customitems.AdvisoryCopyTextItem

class PensionAdapter(
    nbaWidgetTopSection: Section,
    nbaWidgetMiddleSection: Section,
    nbaWidgetBottomSection: Section,
    val firstOffer: FragmentIndexCallback,
    val secondOffer: FragmentIndexCallback,
    val thirdOffer: FragmentIndexCallback,
    val fourthOffer: FragmentIndexCallback,
    val fifthOffer: FragmentIndexCallback
) : GroupAdapter<ViewHolder>() {

    init {
        addAdvisoryTitle(R.string.sni_advice_pension_page_title, this)
        add(AdvisoryCopyTextItem(R.string.sni_advice_pension_body_copy))
        addDoubleSpace(this)

        // Index 0 is the only card with an image, so it alone takes the yellow, large-title style.
        addImageRightActionCard(this, R.string.sni_advice_look_at_pension_card_title, R.string.sni_advice_look_at_pension_card_text, R.drawable.ic_pension_round, PensionCardClickHandler(this, 0))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_pension_advisory_endowment_card_title, R.string.sni_advice_pension_advisory_endowment_card_text, PensionCardClickHandler(this, 1))
        // Before the header the gap is a double space, as on the other advice pages, rather than
        // the card spacing.
        addDoubleSpace(this)

        addBodyHeader(R.string.sni_advice_pension_body_header, this)
        addImageRightActionCard(this, R.string.sni_advice_pension_tips_card_title, R.string.sni_advice_pension_tips_card_text, PensionCardClickHandler(this, 2))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_pension_monthly_savings_card_title, R.string.sni_advice_pension_monthly_savings_card_text, PensionCardClickHandler(this, 3))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_pension_savings_overview_card_title, R.string.sni_advice_pension_savings_overview_card_text, PensionCardClickHandler(this, 4))

        // Because these are added last, their contents render below the savings overview card.
        add(nbaWidgetTopSection)
        add(nbaWidgetMiddleSection)
        add(nbaWidgetBottomSection)
    }
}
