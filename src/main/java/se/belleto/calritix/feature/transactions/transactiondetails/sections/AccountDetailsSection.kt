/*
 * Base Groupie section for account detail blocks. It places a triple space, a header and a
 * full-bleed divider above the rows passed in. Subclasses supply those rows, and the header text
 * depends on the direction flag.
 */
package se.belleto.calritix.feature.transactions.transactiondetails.sections

import androidx.compose.runtime.internal.StabilityInferred
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

@StabilityInferred(parameters = 0)
open class AccountDetailsSection(
    isPayment: Boolean,
    items: List<Item<*>>
) : Section(
    null,
    listOf<Item<*>>(
        OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),
        OakHeaderItem(
            if (isPayment) {
                /**
                 * isPayment set to true gives the "from" header, and false gives the "to" header.
                 */
                R.string.generic_from
            } else {
                R.string.generic_to
            }
        ),
        OakFullBleedDividerItem()
    ) + items
)
