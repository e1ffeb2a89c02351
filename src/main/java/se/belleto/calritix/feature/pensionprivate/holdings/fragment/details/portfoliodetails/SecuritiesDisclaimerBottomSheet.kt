/*
 * A bottom sheet that shows a generic responsibility disclaimer, made of a header and a body text
 * taken from string resources, and that records a page view each time it resumes.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

internal class SecuritiesDisclaimerBottomSheet : OakBottomSheet() {

    override fun onResume() {
        super.onResume()

        ListItemAdder.trackPage(
            "pension/tab-details/disclaimer-equity",
            AdobeTracker,
            "pension/tab-details/disclaimer-equity"
        )
    }

    /**
     * The content is fixed: a header item, then the copyable body text.
     */
    override fun getItems(): List<Group> = listOf(
        OakHeaderItem(
            title = OakText(R.string.sni_generic_responsibility_disclaimer_responsibility_heading)
        ),
        OakCopyTextItem(
            text = OakText(R.string.sni_generic_responsibility_disclaimer_responsibility_text),
        )
    )

}
