/*
 * A list adapter holding five navigation cards, one for each advice area. Each card is made by one
 * helper from an icon, a title and a body resource, plus the AdviceType it stands for. Tapping a
 * card passes that type to onAdviceClicked, so the caller decides where to go. The cards appear in
 * the order the init block adds them.
 */
package se.belleto.calritix.feature.advisory.customitems

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.advicewheel.AdviceType
import se.belleto.calritix.ui.listitems.OakNavigationCardItem
import se.belleto.calritix.ui.utils.OakText

class GroupieAdapterNavigationCards(private val onAdviceClicked: (type: AdviceType) -> Unit) : GroupAdapter<ViewHolder>() {

    /**
     * The order of these calls is the order of the cards on screen: budget, savings, insurance,
     * property, pension.
     */
    init {
        addNavigationCard(
            R.drawable.ic_card_icon_navcard,
            R.string.sni_advice_start_page_budget_title,
            R.string.sni_advice_start_page_budget_body,
            AdviceType.BALANCE_DAILY_FINANCES
        )
        addNavigationCard(
            R.drawable.ic_coins_icon_nav_cards,
            R.string.sni_advice_start_page_savings_title,
            R.string.sni_advice_start_page_savings_body,
            AdviceType.SAVE_BUFFER
        )
        addNavigationCard(
            R.drawable.ic_umbrella_icon_navcard,
            R.string.sni_advice_start_page_insurance_title,
            R.string.sni_advice_start_page_insurance_body,
            AdviceType.GET_INSURANCES
        )
        addNavigationCard(
            R.drawable.ic_keys_icon_navcard,
            R.string.sni_advice_start_page_accomodation_title,
            R.string.sni_advice_start_page_accomodation_body,
            AdviceType.BUY_A_PROPERTY
        )
        addNavigationCard(
            R.drawable.ic_pension_icon_navcard,
            R.string.sni_advice_start_page_pension_title,
            R.string.sni_advice_start_page_pension_body,
            AdviceType.PREPARE_FOR_PENSION
        )
    }

    /**
     * Builds one card in the shared start-page style and appends it to the end of the adapter.
     */
    private fun addNavigationCard(
        @DrawableRes imageResId: Int,
        @StringRes titleResId: Int,
        @StringRes bodyResId: Int,
        adviceType: AdviceType
    ) {
        // The title resource is also used as the content description, so accessibility services
        // read the same text as the title. The click listener captures adviceType, so each card
        // reports only its own type.
        add(
            OakNavigationCardItem(
                iconRes = imageResId,
                titleText = OakText(titleResId),
                smallTitleText = OakText(bodyResId),
                style = R.style.StartPageNavigationCard,
                clickListener = { onAdviceClicked(adviceType) },
                contentDescription = OakText(titleResId)
            )
        )
    }
}
