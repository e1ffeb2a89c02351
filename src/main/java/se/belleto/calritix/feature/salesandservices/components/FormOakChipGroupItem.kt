/*
 * Renders a question as a title above a group of chips, one per option, with the chip whose text
 * matches the selected option checked. Checking or unchecking any chip passes its new state, the
 * chip view and its option to the shared listener. Because this is a data class, two items are
 * equal when their question, selection and listener are equal.
 */
package se.belleto.calritix.feature.salesandservices.components

import android.view.LayoutInflater
import android.view.View
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.CheckedChangeListener
import se.belleto.calritix.feature.salesandservices.databinding.ListItemFormChipGroupBinding
import se.belleto.calritix.feature.salesandservices.model.Option
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.ui.chip.OakChip

internal data class FormOakChipGroupItem(
    private val question: Question?,
    private val selected: Option?,
    private val onCheckedChangeListener: CheckedChangeListener,
) : Item<ViewHolder>() {

    private companion object {
        private const val DEFAULT_INDEX = 0
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = ListItemFormChipGroupBinding.bind(viewHolder.itemView)
        with(binding) {
            chipTitle.text = question?.label.toString()
            val chipContext = chipGroup.context
            with(chipGroup) {
                // Removes chips left from an earlier binding of a recycled view before this
                // question's chips are added.
                removeAllViews()
                question?.options?.forEach { option ->
                    val chip = LayoutInflater
                        .from(chipContext)
                        .inflate(
                            R.layout.form_chip_item,
                            chipGroup,
                            false,
                        ) as? OakChip

                    chip?.apply {
                        // Each chip gets a fresh view id so the group can tell its children apart
                        // when it tracks checked state.
                        id = View.generateViewId()
                        text = option.text
                        // Options are matched by text, so any option whose text equals the
                        // selected one starts checked. Checked state is set before the listener is
                        // attached, so it is not reported back.
                        isChecked = option.text == selected?.text
                        setOnCheckedChangeListener { buttonView, isChecked ->
                            onCheckedChangeListener(isChecked, buttonView, option)
                        }
                    }
                    addView(chip)
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.list_item_form_chip_group
}
