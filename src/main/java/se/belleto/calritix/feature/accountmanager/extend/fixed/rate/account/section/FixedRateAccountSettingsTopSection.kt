/*
 * Lists the facts of the account being extended under a header. Each addRow call appends a row
 * with a title, a value and an optional line under the value, followed by a full-width divider.
 */
package se.belleto.calritix.feature.accountmanager.extend.fixed.rate.account.section

import androidx.annotation.StringRes
import com.xwray.groupie.Section
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

/** The account being extended, under [title]: a row a fact, each with its value and a line under it. */
internal class FixedRateAccountSettingsTopSection(title: OakHeaderItem) : Section(title) {

    /**
     * Each call adds two items, the row and a divider, so a section with n rows holds 2n items
     * plus its header. A null subtitle leaves out the line under the value.
     */
    fun addRow(@StringRes titleRes: Int, value: String?, subtitle: String?) {
        add(
            OakListItem(
                firstLineConfig = MaxTextConfig(OakText(titleRes)),
                rightValueConfig = MaxValueConfig(OakText(value)),
                rightSubValueConfig = subtitle?.let { MaxValueConfig(OakText(it)) },
            )
        )
        // The divider is added after every row, including the last one.
        add(OakFullBleedDividerItem())
    }
}
