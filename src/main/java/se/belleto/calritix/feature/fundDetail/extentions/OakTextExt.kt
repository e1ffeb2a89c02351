/*
 * Helpers that append Oak list rows to a Groupie item list, each pairing a label with a value, a
 * resource, a notice or a PDF link. The target list only has to accept Group, so it may be typed
 * as Group or any supertype of it. A missing text value shows as "—", and the percent variants
 * pass the value through formatPercent.
 */
package se.belleto.calritix.feature.fundDetail.extentions

import android.content.res.Resources
import com.xwray.groupie.Group
import androidx.annotation.StringRes
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * A null value is shown as "—" rather than leaving the value column empty.
 */
internal fun MutableList<in Group>.addValueItem(@StringRes textRes: Int, value: String?) {
    add(
        OakListItem(
            firstLineConfig = TextConfig(
                OakText(textRes)
            ),
            rightValueConfig = ValueConfig(
                text = (value ?: "—").toOakText()
            )
        )
    )
}

/**
 * Both label and value are string resources, so both are resolved when the row is drawn.
 */
internal fun MutableList<in Group>.addResourceValueItem(@StringRes textRes: Int, @StringRes value: Int) {
    add(
        OakListItem(
            firstLineConfig = TextConfig(
                OakText(textRes)
            ),
            rightValueConfig = ValueConfig(
                text = OakText(value)
            )
        )
    )
}

/**
 * The label is literal text rather than a resource, and the value is formatted as a percent; it
 * becomes "—" when resources are null or the value does not parse as a number.
 */
internal fun MutableList<in Group>.addLeftTextValueItem(resources: Resources?, leftText: String, value: String?) {
    add(
        OakListItem(
            firstLineConfig = TextConfig(
                OakText(leftText)
            ),
            rightValueConfig = ValueConfig(
                text = resources.formatPercent(value).toOakText()
            )
        )
    )
}

/**
 * Formats the value as a percent first, then reuses addValueItem.
 */
internal fun MutableList<in Group>.addFormattedValueItem(resources: Resources?, @StringRes textRes: Int, value: String?) {
    addValueItem(textRes, resources.formatPercent(value))
}

/**
 * Dense variant of addResourceValueItem, built on OakDenseListItem.
 */
internal fun MutableList<in Group>.addDenseResourceItem(@StringRes textRes: Int, @StringRes value: Int) {
    add(
        OakDenseListItem(
            titleTextConfig = OakTextConfig(
                text = OakText(textRes)
            ),
            valueTextConfig = ValueTextConfig(
                textConfig = OakTextConfig(
                    text = OakText(value)
                )
            )
        )
    )
}

/**
 * Dense variant of addValueItem, with the same "—" fallback for null.
 */
internal fun MutableList<in Group>.addDenseTextItem(@StringRes textRes: Int, value: String?) {
    add(
        OakDenseListItem(
            titleTextConfig = OakTextConfig(
                text = OakText(textRes)
            ),
            valueTextConfig = ValueTextConfig(
                textConfig = OakTextConfig(
                    text = (value ?: "—").toOakText()
                )
            )
        )
    )
}

/**
 * Formats the value as a percent first, then reuses addDenseTextItem.
 */
internal fun MutableList<in Group>.addDenseFormattedValueItem(resources: Resources?, @StringRes textRes: Int, value: String?) {
    addDenseTextItem(textRes, resources.formatPercent(value))
}

internal fun String.toOakText(): OakText = OakText(
    text = this
)

/**
 * Adds a single-line row with the missing information text, with no value and no click action.
 */
internal fun MutableList<in Group>.addMissingInformationItem() {
    add(
        OakListItem(
            firstLineConfig = TextConfig(
                text = OakText(
                    R.string.fund_detail_market_info_missing_information
                )
            )
        )
    )
}

/**
 * The url is captured when the row is built and passed to the callback on click, even when it is
 * null.
 */
internal fun MutableList<in Group>.addPdfItem(url: String?, @StringRes textRes: Int, onPdfClick: (String?) -> Unit) {
    add(
        OakListItem(
            leftDrawable = R.drawable.oak_ic_pdf,
            firstLineConfig = TextConfig(
                text = OakText(
                    textRes
                )
            ),
            onItemClick = { onPdfClick(url) }
        )
    )
}
