/*
 * Turns a Transaction into a clickable list item with a category icon, a title line, a
 * category-or-tags line, a reference line and a two-decimal amount. It also builds one
 * screen-reader description that joins these parts. The category line is picked by precedence, and
 * clicking hands the same transaction back to the caller.
 */
package se.belleto.calritix.feature.periodtransactions.common

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.datamodels.transactions.iconResForCategory
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

@Suppress("NotLocalized")
internal fun Transaction.toPeriodTransactionListItem(showTags: Boolean, onClick: (tx: Transaction) -> Unit):
        OakListItem {

    val categorizationDetails = this.categorizationDetails
    val category = categorizationDetails?.category
    val resolvedTags: List<String>? = categorizationDetails?.tags

    // Only categories 210 and 289 take this path: their second line shows the subtitle, and the
    // reference line stays empty.
    val isInternalTransfer = category?.categoryId in listOf(210, 289)

    val isAmbiguous = categorizationDetails?.isUncertain ?: false

    // Precedence runs top-down, so an internal transfer ignores tags, and tags win over
    // uncertainty. With showTags and tags ["a","b"], the count string gets 2 even if the
    // categorization is uncertain.
    val categoryName = when {
        isInternalTransfer -> subtitle
        showTags && !resolvedTags.isNullOrEmpty() ->
            if (resolvedTags.size == 1)
                ResourcesUtil.getFormattedString(R.string.period_transactions_tag, resolvedTags[0])
            else
                ResourcesUtil.getFormattedString(R.string.period_transactions_number_of_tags, resolvedTags.size)
        isAmbiguous && !category?.name.isNullOrBlank() -> ResourcesUtil.getFormattedString(R.string.period_transactions_uncertainly_categorized_question_mark,
            category?.name
        )
        else -> category?.name
    }

    // Blanking the reference for internal transfers stops the subtitle from appearing twice, once
    // as the category line and once as the reference.
    val reference = if (isInternalTransfer) null else subtitle
    val referenceTextPrefix = if (reference != null) ResourcesUtil.getString(R.string.generic_date) else null

    val refPrefix = referenceTextPrefix ?: ""
    // A missing amount is shown as zero with two decimals rather than left blank.
    val monetaryValue = amount?.value ?: 0.0
    val formattedMonetaryValue = Convert.formattedNumberWithTwoDecimals(monetaryValue)
    val formattedMonetaryValueCd = ContentDescription.formatAmount(formattedMonetaryValue, true)

    // Missing parts become empty strings, so the separating ". " stays in place, for example
    // "Title\n. . amount" when there is no category and no reference.
    val infoDescription = "$title\n${categoryName ?: ""}. $refPrefix${reference ?: ""}. $formattedMonetaryValueCd"

    val infoText = OakText(infoDescription)
    val infoTextConfig = TextConfig(
        text = OakText(title)
    )
    val categoryTextConfig = TextConfig(
        text = OakText(categoryName)
    )
    val referenceTextConfig = TextConfig(
        text = OakText(reference)
    )

    val valueTextConfig = ValueConfig(
        text = OakText(formattedMonetaryValue)
    )

    // Called even when category is null, since category is only optionally derived from
    // categorizationDetails.
    val categoryIconRes = category.iconResForCategory()

    return OakListItem(
        leftDrawable = categoryIconRes,
        firstLineConfig = infoTextConfig,
        secondLineConfig = categoryTextConfig,
        thirdLineConfig = referenceTextConfig,
        rightValueConfig = valueTextConfig,
        contentDescription = infoText,
        onItemClick = { onClick(this) }
    )
}
