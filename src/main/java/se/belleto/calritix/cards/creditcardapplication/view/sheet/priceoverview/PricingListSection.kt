/*
 * A groupie Section that holds the price overview rows. Its companion builds the plain two-column
 * fee row, with a string resource title on the left and the Double amount passed through
 * formatAmount on the right.
 */
package se.belleto.calritix.cards.creditcardapplication.view.sheet.priceoverview

import androidx.annotation.StringRes
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class PricingListSection : Section() {
    companion object {
        /**
         * Internal, so it is visible only within the module. It sets no second line or sub-value,
         * which is why the fragment builds rows that need those inline.
         */
        internal fun createPricingItem(
            @StringRes titleId: Int,
            pricing: Double,
        ): OakListItem = OakListItem(
            firstLineConfig = TextConfig(text = OakText(titleId)),
            rightValueConfig =
            ValueConfig(
                text = OakText(
                    pricing
                        .formatAmount()
                )
            )
        )
    }
}
