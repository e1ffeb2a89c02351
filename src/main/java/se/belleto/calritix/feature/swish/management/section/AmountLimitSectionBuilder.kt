/*
 * Turns the customer's limits into list rows for the management screen. The list is a header, then
 * one row per limit with its title, its last day when it has one, and its formatted amount.
 * Tapping a row passes its Limit to the listener.
 */
package se.belleto.calritix.feature.swish.management.section

import android.content.Context
import com.xwray.groupie.Group
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.feature.swish.management.change.limit.LimitType
import se.belleto.calritix.feature.swish.model.andromeda.response.Limit
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** The amount limits' rows of the Swish management: a header, then one row a limit, which opens its change. */
class AmountLimitSectionBuilder(
    private val context: Context,
    private val limits: List<Limit>,
    private val listener: ChangeAmountLimitClickListener,
) {

    /** Where a limit's row leads. */
    interface ChangeAmountLimitClickListener {
        fun onLimitClick(limit: Limit)
        fun onRefresh()
    }

    /**
     * Rebuilt on each read. A limit without an amount shows the "none" text, and one without a
     * validity date has no second line.
     */
    val items: List<Group>
        get() = listOf<Group>(OakHeaderItem(OakText(R.string.swish_amount_limits_header))) + limits.map { limit ->
            OakListItem(
                firstLineConfig = TextConfig(OakText(title(limit))),
                secondLineConfig = limit.validityDate?.let {
                    TextConfig(OakText(context.getString(R.string.swish_limit_valid_to, it)))
                },
                rightValueConfig = ValueConfig(
                    OakText(limit.amountLimit?.let { formatAmount(it.amount) } ?: context.getString(R.string.swish_limit_none))
                ),
                onItemClick = { listener.onLimitClick(limit) },
            )
        }

    /**
     * Only ROLLING_7 and TEMPORARY have their own titles; every other type, known or not, gets the
     * general amount limit title.
     */
    private fun title(limit: Limit): String = context.getString(
        when (limit.type) {
            LimitType.ROLLING_7.name -> R.string.swish_weekly_limit_title
            LimitType.TEMPORARY.name -> R.string.ptr_swish_temporary_increase_title
            else -> R.string.swish_amount_limit_title
        }
    )
}
