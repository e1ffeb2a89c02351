/*
 * Binds a card for one predefined fund, with its title and body text taken from the fund itself
 * and an inflated content view showing growth, risk rating and savings horizon. Growth and rating
 * are looked up in the cached funds response by fund code. Each bind registers a forever-observer
 * on the cached selected fund and stores how to remove it in releaseObservers, so the next bind
 * and unbind can undo it. Card taps reach CardClickListener with index 0 and button taps with
 * index 1.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.ViewIds
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.AnswerSelectedAction
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters.FundActionListener
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsSingleton
import se.belleto.calritix.feature.monthlysavings.retrofit.tde.PredefinedFund
import se.belleto.calritix.feature.savingsinvestments.common.extensions.findViewByIdExt
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom
import se.belleto.calritix.ui.utils.OakText

class HelpMeSelectFundItem(
    val predefinedFund: PredefinedFund,
    val onCardClick: FundActionListener,
    val onButtonClick: FundActionListener
) : Item<ViewHolder>() {
    /**
     * Holds the removal of the observer added in the last bind, and is null when none is
     * registered. Both bind and unbind run it and then clear it, so at most one observer from this
     * item stays on selectedFund.
     */
    private var releaseObservers: (() -> Unit)? = null

    /**
     * The id combines fund code and layout resource, so it stays the same when the list is rebuilt
     * for the same fund and Groupie can match the items. Two items with the same fund code get the
     * same id. Objects.hash gives an Int, which is widened to Long.
     */
    override fun getId(): Long {
        return Objects.hash(predefinedFund.fundCode, layout).toLong()
    }

    @SuppressLint("SetTextI18n")
    override fun bind(viewHolder: ViewHolder, position: Int) {
        // Undoing the previous registration first stops repeated binds from stacking observers,
        // because observeForever keeps each one active regardless of any lifecycle.
        releaseObservers?.invoke()
        releaseObservers = null
        val actionCardImageTopBottom = viewHolder.itemView.findViewById<OakActionCardImageTopBottom>(ViewIds.rootView)
        val fundInfoToShow = predefinedFund

        actionCardImageTopBottom?.setTitleText(OakText(fundInfoToShow.titleTextRes))
        actionCardImageTopBottom?.setContentText(OakText(fundInfoToShow.bodyTextRes))

        val context = actionCardImageTopBottom?.context
        // Each step is null-safe, so a missing context, singleton, cache or response data leaves
        // fundMarketInfo null.
        val requestCache = monthlySavingsSingleton(context)?.requestCache
        val liveData = requestCache?.fundsResponse
        val fundMarketInfo = liveData?.data

        // If there is no response or no fund with this code, fundFromResponse is null and
        // formatOrDash shows a dash for growth and risk.
        val fundFromResponse = fundMarketInfo?.funds?.firstOrNull { it.fundCode == fundInfoToShow.fundCode }

        val contentViewToAdd = LayoutInflater.from(context).inflate(
            R.layout.item_help_me_select_fund_content,
            actionCardImageTopBottom,
            false
        )
        //finds all the views that need to be updated
        val tvDevelopmentLastFiveYear = contentViewToAdd.findViewByIdExt(ViewIds.dev5YearsView)
        tvDevelopmentLastFiveYear.text = formatOrDash(context, R.string.sni_monthly_savings_select_fund_development, fundFromResponse?.growth?.value)

        // The observer on the selected fund is removed again on the next bind or in unbind.
        val selectedFund = requestCache?.selectedFund
        val selectedFundObserver = Observer(AnswerSelectedAction(contentViewToAdd, this, context, fundFromResponse))
        selectedFund?.observeForever(selectedFundObserver)
        releaseObservers = { selectedFund?.removeObserver(selectedFundObserver) }

        val tvSelectedVehicle = contentViewToAdd.findViewByIdExt(ViewIds.riskClassView)
        tvSelectedVehicle.text = formatOrDash(context, R.string.sni_monthly_savings_select_fund_risk_new, fundFromResponse?.rating?.value?.toString())

        val tvSelectedVehicleInfo = contentViewToAdd.findViewByIdExt(ViewIds.horizonView)
        // The horizon comes from the predefined fund rather than the response, so it is shown even
        // when no market data is loaded.
        tvSelectedVehicleInfo.text = context?.getString(
            R.string.sni_monthly_savings_select_fund_savings_horizon,
            fundInfoToShow.savingsHorizonYears
        )

        //set the custom content view to the card
        actionCardImageTopBottom?.binding?.contentContainer?.apply {
            // The content view is inflated fresh on every bind and replaces the one of the last
            // bind in the container.
            removeAllViews()
            addView(contentViewToAdd)
            visibility = View.VISIBLE
        }
        actionCardImageTopBottom?.setButtonText(OakText(R.string.monthly_savings_read_more_about_the_fund))
        // Index 0 is passed for a card tap and 1 for a button tap, so the shared listener type can
        // tell them apart.
        actionCardImageTopBottom?.setCardClickListener(CardClickListener(this, DEFAULT_INDEX))
        actionCardImageTopBottom?.setCardButtonClickListener(CardClickListener(this, 1))

    }

    /**
     * Releasing before super.unbind means the recycled view no longer receives selected-fund
     * updates for this item.
     */
    override fun unbind(viewHolder: ViewHolder) {
        releaseObservers?.invoke()
        releaseObservers = null
        super.unbind(viewHolder)
    }

    override fun getLayout(): Int {
        return R.layout.item_help_me_select_fund
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Returns the formatted string only when both value and context are present, and a dash
         * otherwise. For example, value "12.3" gives getString(resId, "12.3"), while a null value
         * or a null context gives "—".
         */
        @JvmStatic
        fun formatOrDash(context: Context?, resId: Int, value: String?): String =
            value?.let { context?.getString(resId, it) } ?: "—"
    }

}
