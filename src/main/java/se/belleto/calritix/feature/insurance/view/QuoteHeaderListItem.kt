/*
 * Fills a quote's header row from its constructor values: bind sets the heading from the details'
 * primary header and, only when currentStep is given, a step line formatted through a string
 * resource.
 */
package se.belleto.calritix.feature.insurance.view

import android.widget.TextView
import androidx.core.view.isVisible
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.model.InsuranceFlow
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleProposalBaseInfoResponse
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel

/**
 * The header above a quote: the insurance's heading and, in a flow of steps, which step this is.
 */
class QuoteHeaderListItem(
    val item: InsuranceDetailsResponse?,
    val viewModel: InsurancesSignUpHomeViewModel?,
    val vehicleBaseInfo: InsuranceVehicleProposalBaseInfoResponse?,
    val flow: InsuranceFlow,
    val currentStep: Int?
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_quote_detail_header

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        // A null item leaves the heading empty.
        view.findViewById<TextView>(R.id.list_item_quote_detail_item_header).text = item?.headerPrimary
        view.findViewById<TextView>(R.id.list_item_quote_detail_step).apply {
            // With currentStep null the line is hidden and its text cleared, so a recycled view
            // shows no stale step.
            isVisible = currentStep != null
            // For currentStep 2 the resource is formatted with 2 as its argument.
            text = currentStep?.let { context.getString(R.string.sni_insurance_quote_step, it) }
        }
    }
}
