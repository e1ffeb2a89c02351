/*
 * Lays out the property advice page: a title, copy text, and three action cards with spacing
 * between them, then three supplied sections. Each card's click is a PropertyCardClickHandler
 * built with this adapter and the card's index, 0 to 2.
 */
package se.belleto.calritix.feature.advisory.advicewheel.contentadapters

import callbacks.FragmentIndexCallback
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customitems.AdvisoryCopyTextItem

class PropertyAdapter(
    nbaWidgetTopSection: Section,
    nbaWidgetMiddleSection: Section,
    nbaWidgetBottomSection: Section,
    val firstOffer: FragmentIndexCallback,
    val secondOffer: FragmentIndexCallback,
    val thirdOffer: FragmentIndexCallback
) : GroupAdapter<ViewHolder>() {

    init {
        addAdvisoryTitle(R.string.sni_advice_property_page_title, this)
        add(AdvisoryCopyTextItem(R.string.sni_advice_property_copy_text))
        addDoubleSpace(this)

        // Only the first card passes a drawable, which gives it the yellow style with a large
        // orange title; the other two cards are apricot.
        addImageRightActionCard(this, R.string.sni_advice_property_down_payment_card_title, R.string.sni_advice_property_down_payment_card_text, R.drawable.ic_calculator, PropertyCardClickHandler(this, 0))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_property_valuation_card_title, R.string.sni_advice_home_valuation_card_text, PropertyCardClickHandler(this, 1))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_property_renovation_card_title, R.string.sni_advice_property_renovation_card_text, PropertyCardClickHandler(this, 2))

        // The sections come last, so their contents render under the final card.
        add(nbaWidgetTopSection)
        add(nbaWidgetMiddleSection)
        add(nbaWidgetBottomSection)
    }
}
