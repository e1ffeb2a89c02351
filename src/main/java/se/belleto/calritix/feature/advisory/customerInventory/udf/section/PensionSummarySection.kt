/*
 * Turns one pension answer into summary text; the class adds no items of its own and is used only
 * through its companion.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUi
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.PensionUiType
import se.belleto.calritix.ui.utils.OakText

internal class PensionSummarySection : Section() {

    companion object {
        fun getSummaryText(
            ui: PensionUi
        ): OakText = when (ui.type) {
            // Only salary exchange reads "-" as the word for no; for every other type, "-" is
            // shown as it is.
            PensionUiType.SALARY_EXCHANGE_PER_MONTH ->
                if (ui.value == "-") ResourcesUtil.getString(R.string.generic_no)
                    .toText() else ui.getAmountText()
            else -> ui.getAmountText()
        }

        /**
         * Any value other than "-" gets its type's currency string after a space, so "500" becomes
         * "500 " followed by that text.
         */
        fun PensionUi.getAmountText(): OakText =
            value.let { value ->
                if (value == "-") value
                else "$value ${ResourcesUtil.getString(type.currency)}"
            }.toText()
    }
}
