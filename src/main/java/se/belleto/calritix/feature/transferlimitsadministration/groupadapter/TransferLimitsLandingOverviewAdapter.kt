/*
 * Builds the overview list in a fixed order and hands the whole list to Groupie's update on each
 * call, so a new call replaces the rows instead of adding to them. Each row's tap goes to one of
 * the constructor callbacks. The feedback widget passes its own Int to its callback.
 */
package se.belleto.calritix.feature.transferlimitsadministration.groupadapter

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.Limit
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakFeedbackConfig
import se.belleto.calritix.ui.listitems.OakFeedbackWidgetItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The rows of the transfer limits overview: the daily and the temporary limit, Swish limits, the
 * fraud warning signs, help and, when the bank asks for it, the feedback widget.
 */
internal class TransferLimitsLandingOverviewAdapter(
    private val onDailyLimitClick: () -> Unit,
    private val onTemporaryLimitClick: () -> Unit,
    private val onHelpLinkClick: () -> Unit,
    private val onSwishItemClick: () -> Unit,
    private val onActionCardClick: () -> Unit,
    private val onFeedbackWidgetClick: (Int) -> Unit,
) : GroupAdapter<GroupieViewHolder>() {

    /**
     * Pass the full current state on every call, because a row left out here disappears from the
     * list.
     */
    fun updateItems(
        dailyLimit: Limit.Daily?,
        temporaryLimit: Limit.Temporary?,
        temporaryLimitExplanationText: String?,
        hasFetchedFeedbackStatus: Boolean,
        collectFeedback: Boolean,
    ) {
        // The header always comes first, even when no limit is known yet.
        val items = mutableListOf<Group>(OakHeaderItem(R.string.transfer_limits_landing_limits_header))
        // With no daily limit the row is left out entirely rather than shown empty.
        if (dailyLimit != null) {
            items += OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.transfer_limits_landing_daily_limit_item_title)),
                rightValueConfig = ValueConfig(OakText(formatAmount(dailyLimit.amount.toLong()))),
                onItemClick = onDailyLimitClick,
            )
        }
        // Unlike the daily row, this row is always shown. Without a temporary limit it has no
        // amount on the right, and without an explanation text it has no second line.
        items += OakListItem(
            firstLineConfig = TextConfig(OakText(R.string.transfer_limits_landing_temporary_limit_item_title)),
            secondLineConfig = temporaryLimitExplanationText?.let { TextConfig(OakText(it)) },
            rightValueConfig = temporaryLimit?.let { ValueConfig(OakText(formatAmount(it.amount.toLong()))) },
            onItemClick = onTemporaryLimitClick,
        )
        items += OakListItem(
            firstLineConfig = TextConfig(OakText(R.string.transfer_limits_landing_swish_item_title)),
            onItemClick = onSwishItemClick,
        )
        items += OakListItem(
            firstLineConfig = TextConfig(OakText(R.string.transfer_limits_landing_fraud_warning_signs_title)),
            onItemClick = onActionCardClick,
        )
        // The help link always sits after the limit rows and before any feedback widget.
        items += OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.transfer_limits_landing_help_link), onHelpLinkClick)
        // Both flags must hold, so collectFeedback alone shows nothing until the feedback status
        // has been fetched.
        if (hasFetchedFeedbackStatus && collectFeedback) {
            items += OakFeedbackWidgetItem(
                labelConfig = OakTextConfig(OakText(R.string.transfer_limits_landing_feedback_question)),
                config = OakFeedbackConfig(),
                onClick = onFeedbackWidgetClick,
            )
        }
        // Groupie's update compares the new list with the shown one, so only rows that changed are
        // redrawn.
        update(items)
    }
}
