/*
 * Shows a list of option strings as chips in an OakChipGroup, with an optional explanation header
 * and an error text view. Selected and hidden state is fetched from the caller's lambdas on every
 * bind, and all chips are rebuilt each time. Selection changes go back to the caller through
 * onSelectionChanged as the option's index. The error text is stored on the item so it survives
 * rebinds. errorView is set in bind and nulled in unbind, so updateErrorText reaches the screen
 * only while the item is bound.
 */
package se.belleto.calritix.savingsinvestments.groupie

import androidx.core.view.isVisible

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChip.Style.ACTION
import se.belleto.calritix.ui.chip.OakChip.Style.CHOICE
import se.belleto.calritix.ui.chip.OakChip.Style.ENTRY
import se.belleto.calritix.ui.chip.OakChip.Style.FILTER
import se.belleto.calritix.ui.chip.OakChipGroup
import se.belleto.calritix.ui.error.OakErrorTextView
import se.belleto.calritix.ui.text.OakSubHeader

class ChipGroupItem(
    private val explanationText: String,
    private val options: List<String>,
    private val chipStyle: OakChip.Style,
    private val getSelectedIds: () -> List<Int>?,
    private val getHiddenIds: () -> List<Int>?,
    private val onSelectionChanged: ((Int, Boolean) -> Unit),
    private val showCloseIcon: Boolean = false,
    private val onCloseIconClicked: ((Int) -> Unit)? = null,
    private val selectedIdsWithoutCheckIcon: List<Int> = emptyList(),
    private val chipsEnabled: Boolean = true
    ) : Item<ViewHolder>(
    Objects.hash(explanationText, options, chipStyle).toLong()
) {

    /**
     * The stored error text outlives any one view; bind applies it to the view it has just found.
     */
    private var errorText: String? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView

        errorView = view?.findViewById(R.id.error_view)
        // errorView is assigned before this call so that the stored text is shown on the new view.
        updateErrorText(errorText)

        val explanationCopy: OakSubHeader = view.findViewById(R.id.explanation_copy)
        // The cast picks the setText overload that takes a CharSequence.
        explanationCopy.setText(explanationText as CharSequence)
        explanationCopy.isVisible = explanationText.isNotBlank()

        val chipGroup = view.findViewById<OakChipGroup>(R.id.chip_group)

        // CHOICE is the only style with single, required selection and chips wrapping onto several
        // lines. The other three allow several selections on one line, and any other style throws.
        when (chipStyle) {
            ACTION -> {
                chipGroup.isSingleSelection = false
                chipGroup.isSelectionRequired = false
                chipGroup.isSingleLine = true
            }
            CHOICE -> {
                chipGroup.isSingleSelection = true
                chipGroup.isSelectionRequired = true
                chipGroup.isSingleLine = false
            }
            FILTER -> {
                chipGroup.isSingleSelection = false
                chipGroup.isSelectionRequired = false
                chipGroup.isSingleLine = true
            }
            ENTRY -> {
                chipGroup.isSingleSelection = false
                chipGroup.isSelectionRequired = false
                chipGroup.isSingleLine = true
            }
            else -> throw NotImplementedError("$chipStyle is not yet implemented")
        }

        // Removing all views first keeps chips from a previous bind from piling up when the view
        // is recycled.
        chipGroup.removeAllViews()

        val selectedIds = getSelectedIds()
        val hiddenIds = getHiddenIds()

        options.forEachIndexed { index, option ->
            val chip = OakChip.create(chipStyle, chipGroup.context, chipGroup).apply {
                // The chip id is the option's index. The same index is passed to every callback
                // and looked up in the selected and hidden lists.
                id = index
                text = option
                // A chip is checked when the style is not ACTION, its index is in selectedIds (a
                // null list counts as empty) and its index is not in selectedIdsWithoutCheckIcon.
                // For example, with selected [0, 2] and without-check [2], only chip 0 is checked.
                isChecked = chipStyle != ACTION && selectedIds?.contains(index) ?: false && !selectedIdsWithoutCheckIcon.contains(index)
                isActivated = true
                isCheckedIconVisible = chipStyle == FILTER || chipStyle == CHOICE
                // This listener is attached after isChecked is set, so the initial state applied
                // during bind does not call onSelectionChanged.
                setOnCheckedChangeListener { _, isChecked ->
                    onSelectionChanged(index, isChecked)
                }

                // ACTION chips are never shown as checked, so a plain click reports the index
                // through onCloseIconClicked instead.
                if (chipStyle == ACTION) setOnClickListener {
                    onCloseIconClicked?.invoke(index)
                }
                // A null hidden list hides no chips.
                isVisible = !(hiddenIds ?: emptyList()).contains(index)
                // The close icon appears only on selected chips, and only when showCloseIcon is
                // true.
                isCloseIconVisible = selectedIds?.contains(index) == true && showCloseIcon
                onCloseIconClicked?.let { callback ->
                    setOnCloseIconClickListener {
                        callback(index)
                    }
                }
                isEnabled = chipsEnabled
            }
            chipGroup.addView(chip)
        }

        chipGroup.setOnCheckedChangeListener { group, checkedId ->
            checkedId?.let { errorText = null }
        }
    }

    override fun getLayout(): Int = R.layout.item_chip_group

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        val view = viewHolder.itemView

        val chipGroup = view.findViewById<OakChipGroup>(R.id.chip_group)
        chipGroup.setOnCheckedChangeListener(null)
        // Nulling errorView stops updateErrorText from writing to a recycled view, while the
        // stored text is kept for the next bind.
        errorView = null
    }

    private var errorView: OakErrorTextView? = null

    fun updateErrorText(text: String?) {
        errorText = text
        errorView?.text = errorText
        // Empty or null text hides the error view, and any other text shows it.
        errorView?.isVisible = !errorText.isNullOrEmpty()

    }

    companion object {

        const val defaultIndex = 0
    }
}
