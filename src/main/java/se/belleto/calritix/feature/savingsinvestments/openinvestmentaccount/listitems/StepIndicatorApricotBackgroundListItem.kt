/*
 * Binds a list row in the open-investment-account flow that shows a step indicator at the review
 * step out of the flow's total steps. Both numbers come from integer resources chosen by the
 * account's holding type. ISK and fund accounts share one pair of resources. Every other holding
 * type, and a null logic, uses the equity trader pair.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.OpenAccountLogic
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.ui.text.OakPageTitleSteps

class StepIndicatorApricotBackgroundListItem(
    val logic: OpenAccountLogic?
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_step_inidcator_apricot_bg

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView

        // These hold resource ids, not step numbers; the numbers are read from resources only when
        // they are set on the view.
        var maxSteps = R.integer.oia_equity_trader_max_steps
        var currentStep = R.integer.oia_equity_trader_review_step

        logic?.let {
            val holdingType = logic.holdingType
            val isFundOrISK = holdingType == PortfolioHoldingType.ISK || holdingType == PortfolioHoldingType.FUNDACCOUNT
            maxSteps = if (isFundOrISK) R.integer.oia_fund_isk_max_steps else R.integer.oia_equity_trader_max_steps
            currentStep = if (isFundOrISK) R.integer.oia_fund_isk_review_step else R.integer.oia_equity_trader_review_step
        }

        // Setup step indicator
        val resources = view.context.resources
        // If the inflated layout has no indicator view, neither value is set.
        view.findViewById<OakPageTitleSteps>(R.id.oakPageTitleStepsId)?.apply {
            setStep(resources.getInteger(currentStep))
            setMaxStep(resources.getInteger(maxSteps))
        }
    }

    companion object
}
