/*
 * Renders a group of choice chips from ChipData, with an error message below them, and forwards
 * chip check changes to a callback. Each bind empties the chip group and builds one new chip per
 * ChipData, so the views follow the list held by the item. The secondary constructor adapts a
 * one-value callback to the three-argument one used by bind. hasError is true only when an error
 * text is present and hasErrorState is set.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.databinding.ChipGroupItemBinding
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.utils.OakText

/**
 * The id hashes chips, errorText and hasErrorState, but not the callback.
 */
open internal class ChipGroupItem(
    private val chips: ArrayList<ChipData>,
    private val errorText: OakText?,
    private val hasErrorState: Boolean,
    private val onChipChecked: ((Boolean, Int, ChipData) -> Unit)
) : Item<ViewHolder>(Objects.hash(chips, errorText, hasErrorState).toLong()) {

    /** The chips of [chips] with the error [indicatorError] shown while [chipGroupError]; a chip checked gives its type. */
    constructor(
        chips: List<ChipData>,
        indicatorError: OakText?,
        chipGroupError: Boolean,
        onSelectionChange: (Any) -> Unit,
    ) : this(ArrayList(chips), indicatorError, chipGroupError, { checked, _, chip -> if (checked) onSelectionChange(chip.type) })

    override fun getLayout(): Int = R.layout.chip_group_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            with(ChipGroupItemBinding.bind(this)) {
                chipGroup.apply {
                    // Clearing first keeps chips from an earlier bind of a recycled view from
                    // piling up next to the new ones.
                    removeAllViews()

                    chips.forEach { chipData ->
                        OakChip.create(
                            OakChip.Style.CHOICE,
                            context,
                            this
                        ).apply {
                            text = chipData.chipName.text(root.resources)
                            isChecked = chipData.isChecked

                            // The listener is set after isChecked, so restoring the saved checked
                            // state does not call onChipChecked.
                            setOnCheckedChangeListener { buttonView, isChecked ->
                                onChipChecked.invoke(
                                    isChecked,
                                    buttonView.id,
                                    chipData
                                )
                            }
                            addView(this)
                        }
                    }
                }

                errorMessage.apply {
                    // A null errorText leaves whatever text the message view already holds, and
                    // only isErrorState is updated.
                    this@ChipGroupItem.errorText?.let {
                        this.errorText = it
                    }
                    isErrorState = hasErrorState
                }
            }
        }
    }

    fun setErrorText(resId: Int) {
    }

    fun setErrorText(sequence: CharSequence) {
    }

    fun getErrorText(): CharSequence? = errorText?.text

    fun hasError(): Boolean = errorText != null && hasErrorState

    fun setErrorState(isError: Boolean) {
        // Regardless of value, the final state is determined by [errorText] and [hasErrorState]
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
