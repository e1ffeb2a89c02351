/*
 * Fills one Groupie row with a nested RecyclerView that lists the become-a-customer content on an
 * apricot background. In order, it shows a header, a copy text, two summaries for youth and
 * student customers, an explanation holding the selected price and its periodicity, and a link
 * that hands clicks to the view model. Each bind creates a fresh GroupAdapter and sets it on the
 * recycler view, so every bind redraws the list from the current view model values. A companion
 * helper sums a price list while skipping transactional prices.
 */
package se.belleto.calritix.feature.youthtoadultconcept.view

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.youthtoadultconcept.model.Price
import se.belleto.calritix.feature.youthtoadultconcept.viewmodel.YouthToAdultConceptViewModel
import se.belleto.calritix.lib.youthtoadultlib.databinding.YouthToAdultRecyclerViewBinding
import se.belleto.calritix.lib.youthtoadultlib.model.PriceModelEnum
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.utils.OakText

@LocalUiComponent
class YouthToAdultConceptIntroPricesListItem(
    val viewModel: YouthToAdultConceptViewModel
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = YouthToAdultRecyclerViewBinding.bind(viewHolder.itemView)
        val recyclerView = binding.recyclerView
        recyclerView.setBackgroundResource(R.color.youth_to_adult_background_apricot)
        // A new adapter per bind means items from an earlier bind of a recycled view are not
        // carried over.
        val adapter = GroupAdapter<ViewHolder>()
        adapter.N(OakHeaderItem(text = OakText(resId = R.string.youth_to_adult_concept_intro_screen_become_a_customer_header_text)))
        adapter.N(OakCopyTextItem(copy = OakText(resId = R.string.youth_to_adult_concept_intro_screen_become_a_customer_details_text)))
        adapter.N(
            OakSectionSummaryItem(
                headerText = OakText(resId = R.string.youth_to_adult_concept_intro_screen_become_a_customer_for_youth_text),
                detailText = OakText(resId = R.string.youth_to_adult_concept_intro_screen_become_a_customer_prices_text)
            )
        )
        // The student summary reuses the prices text resource of the youth summary, so both rows
        // show the same price detail.
        adapter.N(
            OakSectionSummaryItem(
                headerText = OakText(resId = R.string.youth_to_adult_concept_intro_screen_become_a_customer_for_student_text),
                detailText = OakText(resId = R.string.youth_to_adult_concept_intro_screen_become_a_customer_prices_text)
            )
        )
        val context = viewHolder.itemView.context
        // getSelectedPrice is called here and again for the periodicity. Without a selected price,
        // both values are null and are passed into the format arguments as they are.
        val priceAmount = viewModel.getSelectedPrice()?.amount
        val priceString = priceAmount?.toDouble()?.toInt()?.toString()
        val resources = viewHolder.itemView.resources
        // The periodicity label is resolved with the row's resources, so it follows the current
        // locale.
        val periodicity = viewModel.getSelectedPrice()?.periodicity?.text(resources)
        adapter.N(
            OakExplanationCopyItem(
                copy = OakText(
                    stringFmt = context.getString(
                        R.string.youth_to_adult_concept_intro_screen_become_a_customer_nyckelkund_text,
                        priceString,
                        periodicity
                    )
                )
            )
        )
        adapter.N(
            OakLinkItem(
                type = OakLink.LinkType.INTERNAL,
                text = OakText(resId = R.string.youth_to_adult_concept_intro_screen_more_about_prices_text),
                handleClick = { viewModel.onMoreAboutPricesClicked(viewHolder.itemView.context) }
            )
        )

        recyclerView.adapter = adapter
    }

    companion object {
        /**
         * Returns 0 for a null or empty list. Amounts are summed as doubles and truncated only
         * once at the end, so 100, 30.5 and a transactional 20 give 130.5, which becomes 130.
         */
        fun sumNonTransactionalPrices(nonTransactionalPrices: List<Price>?) : Int {
            return nonTransactionalPrices?.asSequence()
                ?.filter { it.priceModel != PriceModelEnum.TRANSACTIONAL_PRICE }
                ?.map { it.amount.toDouble() }
                ?.sum()?.toInt() ?: 0
        }
    }
    /**
     * Shares the recycler layout with the services row, which is why both rows bind through
     * YouthToAdultRecyclerViewBinding.
     */
    override fun getLayout() = R.layout.youth_to_adult_recycler_view
}
