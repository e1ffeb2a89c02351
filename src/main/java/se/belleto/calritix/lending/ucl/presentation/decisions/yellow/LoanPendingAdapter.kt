/*
 * Holds the click callbacks for the pending-decision screen and builds two parts of its content.
 * One is a notification section: a label, a half-size spacer and a notifications card wired to the
 * private settings callback. The other is the pending message, worded for a single applicant or
 * for several. The other callbacks are stored as public properties for callers to invoke.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lending.mortgage.documents.common.createNotificationsCardItem
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class LoanPendingAdapter(
    val onActionClick: () -> Unit,
    val onUclDetailsButtonClick: (UCLOffer) -> Unit,
    val onPmfDetailsButtonClick: (MNApplicationStatusResponse) -> Unit,
    val onRevokeApplicationClick: () -> Unit,
    val onDeleteApplicationClick: () -> Unit,
    private val onNotificationSettings: () -> Unit,
    val onPendingTipsClick: () -> Unit,
) : ScrollViewAdapter() {

    /**
     * Each call builds a new Section whose items keep the order listed, so the label sits above
     * the spacer and the card.
     */
    fun createSection(): Section {
        return Section(
            arrayListOf<Item<*>>(
                OakCopyTextItem(OakText(R.string.pmf_pending_notification_label)),
                OakSpaceItem(size = OakSpacingSize.HALF),
                createNotificationsCardItem(onNotificationSettings)
            )
        )
    }

        /**
         * The multi wording is used only when applicationDetail and its coApplicant are both
         * non-null. A null applicationDetail counts as single. Both strings take responseTimeText
         * as their format argument.
         */
        fun createPendingText(offer: UCLOffer) = if (offer.applicationDetail?.coApplicant == null) {
            // The !! throws if ApplicationContext.context is still null, so this must only run
            // once that context has been set.
            OakText(ApplicationContext.context!!.getString(R.string.loan_ucl_pending_dialog_content_single, offer.responseTimeText))
        } else {
            OakText(ApplicationContext.context!!.getString(R.string.loan_ucl_pending_dialog_content_multi, offer.responseTimeText))
        }
}
