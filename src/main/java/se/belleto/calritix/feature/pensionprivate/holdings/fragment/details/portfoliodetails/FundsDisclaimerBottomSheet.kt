/*
 * Bottom sheet that shows the fund disclaimer from fixed string resources: a header, a
 * release-date text, a body heading and the disclaimer text, in that order. Each resource id goes
 * through toOakTextOrEmpty before it is wrapped in an item.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import com.xwray.groupie.Group

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem

class FundsDisclaimerBottomSheet : OakBottomSheet() {

    override fun getItems(): List<Group> {
        return listOf(
            OakHeaderItem(title = R.string.fund_details_disclaimer_fund_title.toOakTextOrEmpty()),
            OakCopyTextItem(text = R.string.fund_details_disclaimer_fund_release_date.toOakTextOrEmpty()),
            OakBodyHeaderItem(headerText = R.string.fund_details_disclaimer_fund_heading.toOakTextOrEmpty()),
            OakCopyTextItem(text = R.string.fund_details_disclaimer_fund_text.toOakTextOrEmpty())
        )
    }

    override fun onResume() {
        super.onResume()
        // Tracking runs in onResume, so each time the sheet resumes it reports the same page name
        // again through ListItemAdder to AdobeTracker.
        ListItemAdder.trackPage("pension/tab-details/disclaimer-fund", AdobeTracker, "pension/tab-details/disclaimer-fund")
    }
}
