/*
 * Lays out the daily-finances advice page as a fixed list: a title, copy text, and four action
 * cards separated by spacing and one body header, then three supplied sections at the bottom. Each
 * card gets an ActionCallback built with this adapter and the card's position among the cards, 0
 * to 3. The list is built once, in init.
 */
package se.belleto.calritix.feature.advisory.advicewheel.contentadapters

import callbacks.FragmentIndexCallback
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customitems.AdvisoryCopyTextItem

class DailyFinancesAdapter(
    nbaWidgetTopSection: Section,
    nbaWidgetMiddleSection: Section,
    nbaWidgetBottomSection: Section,
    val firstOffer: FragmentIndexCallback,
    val secondOffer: FragmentIndexCallback,
    val thirdOffer: FragmentIndexCallback,
    val fourthOffer: FragmentIndexCallback
) : GroupAdapter<ViewHolder>() {

    init {
        addAdvisoryTitle(R.string.sni_advice_balance_daily_life_page_title, this)
        add(AdvisoryCopyTextItem(R.string.sni_advice_balance_daily_life_copy_text))
        addDoubleSpace(this)

        // Only this first card uses the overload with a drawable, so it gets the yellow style and
        // the large title; cards 1 to 3 use the apricot style.
        addImageRightActionCard(this, R.string.sni_advice_balance_daily_life_expanses_card_title, R.string.sni_advice_balance_daily_life_expanses_card_text, R.drawable.ic_utgiftskollen, ActionCallback(this, 0))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_balance_daily_life_spontaneous_savings_card_title, R.string.sni_advice_balance_daily_life_spontaneous_savings_card_text, ActionCallback(this, 1))
        addDoubleSpace(this)

        addBodyHeader(R.string.sni_advice_balance_daily_life_decrease_expanses_body_header, this)
        addImageRightActionCard(this, R.string.sni_advice_balance_daily_life_consolidate_loans_card_title, R.string.sni_advice_balance_daily_life_consolidate_loans_card_text, ActionCallback(this, 2))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_balance_daily_life_abonnemangshjalpen_card_title, R.string.sni_advice_balance_daily_life_abonnemangshjalpen_card_text, ActionCallback(this, 3))

        // The three sections go last, so whatever they hold appears below the cards, in top,
        // middle, bottom order.
        add(nbaWidgetTopSection)
        add(nbaWidgetMiddleSection)
        add(nbaWidgetBottomSection)
    }
}
