/*
 * Formats money amounts and builds a checkmark bullet list. Each amount helper turns the Long into
 * its decimal string, passes that through toFormattedAmount and inserts the result into its own
 * string resource format. The Int extension widens to Long and reuses formatAmount.
 */
package se.belleto.calritix.common.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.util.extensions.toFormattedAmount
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem

fun formatKrPerMonth(amount: Long): String {
    return ResourcesUtil.getString(R.string.generic_kr_per_month_format, amount.toString().toFormattedAmount())
}

fun formatAmount(amount: Long): String {
    return ResourcesUtil.getString(R.string.generic_amount_format, amount.toString().toFormattedAmount())
}

/**
 * The amount is used as given, so a negative value keeps its own minus sign in the string handed
 * to toFormattedAmount.
 */
fun formatNegativeAmount(amount: Long): String {
    return ResourcesUtil.getString(R.string.generic_negative_amount_format, amount.toString().toFormattedAmount())
}

/**
 * Shows every bullet text with the same checkmark Config.
 */
fun List<OakProminentBulletList.BulletText>.createBulletListItem(): OakProminentBulletListItem =
    OakProminentBulletListItem(
        this,
        OakProminentBulletList.Config(
            bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
            bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
            textStyle = OakProminentBulletList.Config.TextStyle.C3
        )
    )

/** [formatAmount] of a whole number of kronor. */
fun Int.formatAmount(): String = formatAmount(toLong())
