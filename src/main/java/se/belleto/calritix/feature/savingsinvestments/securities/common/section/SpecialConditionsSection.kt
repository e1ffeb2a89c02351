/*
 * Turns a list of special conditions into a prominent attention notice, framed by a double space
 * above and a half space below, or into nothing when the list is empty. Each call replaces the
 * section's whole content, so an empty list removes any notice shown before.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.section

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class SpecialConditionsSection(
        private val onAction: (action: Any?) -> Unit
) : Section() {

    fun updateConditions(specialConditions: List<SecurityApplicableSpecialCondition>) {
        // The notice text joins each condition's display text with the default comma-and-space
        // separator into one formatted string, so conditions A and B give "A, B".
        val items = if (specialConditions.isNotEmpty()) {
            listOf(
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakAttentionLargeItem(
                            variant = OakAttention.Variant.PROMINENT,
                            messageTextConfig = OakTextConfig(OakText(R.string.trading_trade_state), null),
                            supportingTextConfig = OakTextConfig(OakText(ResourcesUtil.getString(
                                    R.string.trading_trade_state_text,
                                    specialConditions.joinToString { it.getDisplayText() }
                            )), null)
                    ),
                    OakSpaceItem(OakSpacingSize.HALF))
        } else {
            emptyList()
        }

        update(items, true)
    }
}
