/*
 * Lists instruction options as check-mark rows. It reuses CheckMarkAdapter's select and check
 * callbacks and adds only how disabled options look.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.corporateaction

import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.tde.model.corporateaction.CorporateEventInstructionOption
import se.belleto.calritix.list.adapter.CheckMarkAdapter

open class InstructionChoiceAdapter(
    items: MutableList<CorporateEventInstructionOption>,
    selectCallback: (CorporateEventInstructionOption) -> Unit,
    checkCallback: (CorporateEventInstructionOption) -> Unit
) : CheckMarkAdapter<CorporateEventInstructionOption>(
    items,
    selectCallback,
    checkCallback
) {

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.list_item_simple

    /**
     * super.bindItem runs first, so the enabled state and colour set here are the final ones. Both
     * branches set both properties because row views are reused. Anything but true leaves the row
     * enabled with high-emphasis text, while disabled rows get medium text.
     */
    override fun bindItem(view: TextView, item: CorporateEventInstructionOption) {
        super.bindItem(view, item)

        when (item.disabled) {
            true -> {
                view.isEnabled = false
                view.setTextColor(ContextCompat.getColor(view.context, R.color.oak_alias_text_medium))
            }
            else -> {
                view.isEnabled = true
                view.setTextColor(ContextCompat.getColor(view.context, R.color.oak_alias_text_high))
            }
        }
    }
}
