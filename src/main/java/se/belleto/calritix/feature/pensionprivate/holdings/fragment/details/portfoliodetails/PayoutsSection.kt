package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import androidx.annotation.StringRes
import com.xwray.groupie.Section
import se.belleto.calritix.ui.listitems.OakListItem

/** The pension's payout terms on its portfolio details page. */
internal class PayoutsSection : Section() {

    companion object {
        /** A row of the payout terms: [titleRes] and [value]; no row where there is no value. */
        fun sectionLine(@StringRes titleRes: Int, value: String?): OakListItem? =
            BeneficiarySection.createItem(titleRes, value)
    }
}
