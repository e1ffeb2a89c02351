/*
 * Shows the heading summary on the application verification page. bind finds the
 * OakOverviewSummary in the row's view and fills it from headerText.
 */
package se.belleto.calritix.loan.mortgagemore.view

import androidx.core.view.isVisible

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.summary.OakOverviewSummary

/** The verification's heading: the amount applied for ([headerText]), none hiding it. */
class VerifyApplicationPageHeaderListItem(
    private val headerText: String?
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_verify_application_page_header

    override fun getId(): Long = hashCode().toLong()

    override fun bind(holder: ViewHolder, position: Int) {
        val itemView = holder.itemView
        val overviewSummary = itemView.findViewById<OakOverviewSummary>(R.id.list_item_verify_application_page_header_overview_summary)

        // isVisible=false collapses the view to GONE when headerText is null, but null is still
        // passed to setValueText. An empty string is non-null, so it leaves the summary visible.
        overviewSummary.isVisible = headerText != null
        overviewSummary.setValueText(headerText)
    }
}
