/*
 * Lays out the insurance advice page: a title, copy text, and four action cards separated by
 * spacing, followed by three supplied sections. Each card's click is an InsuranceCardClickHandler
 * made with this adapter and the card's index, from 0 for the first card through 3 for the last,
 * so reordering the cards means renumbering them.
 */
package se.belleto.calritix.feature.advisory.advicewheel.contentadapters

import callbacks.FragmentIndexCallback
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customitems.AdvisoryCopyTextItem

class InsurancesAdapter(
    nbaWidgetTopSection: Section,
    nbaWidgetMiddleSection: Section,
    nbaWidgetBottomSection: Section,
    val firstOffer: FragmentIndexCallback,
    val secondOffer: FragmentIndexCallback,
    val thirdOffer: FragmentIndexCallback,
    val fourthOffer: FragmentIndexCallback
) : GroupAdapter<ViewHolder>() {

    init {
        addAdvisoryTitle(R.string.sni_advice_insurances_page_title, this)
        add(AdvisoryCopyTextItem(R.string.sni_advice_insurances_copy_text))
        addDoubleSpace(this)

        // The first card is the only one with an image, which picks the overload with the yellow
        // style and large title.
        addImageRightActionCard(this, R.string.sni_advice_insurances_health_insurance_card_title, R.string.sni_advice_insurances_health_insurance_card_text, R.drawable.ic_insurance, InsuranceCardClickHandler(this, 0))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_insurances_income_card_title, R.string.sni_advice_insurances_income_card_text, InsuranceCardClickHandler(this, 1))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_insurances_home_card_title, R.string.sni_advice_insurances_home_card_text, InsuranceCardClickHandler(this, 2))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_insurances_car_card_title, R.string.sni_advice_insurances_car_card_text, InsuranceCardClickHandler(this, 3))

        // These are added after the cards, so the sections always render at the bottom, in top,
        // middle, bottom order.
        add(nbaWidgetTopSection)
        add(nbaWidgetMiddleSection)
        add(nbaWidgetBottomSection)
    }
}
