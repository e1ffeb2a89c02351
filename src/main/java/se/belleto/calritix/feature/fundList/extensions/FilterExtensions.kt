/*
 * Builds and shows a modal checkbox dialog for editing filter entries, plus two helpers the filter
 * sections use around it. showFilterDialog gives the list returned by copy() to the dialog's
 * checkbox rows, and passes that list to onApply only when OK is pressed. Callers then use
 * copyCheckedStates to write the checked flags back onto their own entries. createFilterEntry
 * turns a group of entries into one summary entry that is checked when any member is checked, or
 * returns null for an empty group so callers can drop it.
 */
package se.belleto.calritix.feature.fundList.extensions

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundList.ui.model.copy
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FilterEntry
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

fun showFilterDialog(
    filterEntries: List<FilterEntry>,
    context: Context,
    title: OakText,
    onCancel: () -> Unit,
    onApply: (List<FilterEntry>) -> Unit
) {
    // Create a working copy of all entries to manipulate in the dialog
    val workingCopy = filterEntries.copy()

    // One checkbox row per entry; toggling a row writes straight into that entry of workingCopy,
    // so edits exist only there until OK hands the list to onApply.
    val adapter = GroupAdapter<ViewHolder>().apply {
        workingCopy.forEach { entry ->
            add(
                OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        selectionType = SelectionType.LEFT_CHECKBOX,
                        isItemSelected = entry.isChecked,
                        onCheckChanged = { isChecked ->
                            entry.isChecked = isChecked
                        }
                    ),
                    oakTextConfig = TextConfig(
                        primaryText = OakText(text = entry.name)
                    )
                )
            )
        }
    }

    val inflater = LayoutInflater.from(context)
    val view = inflater.inflate(
        R.layout.alert_dialog_filter_selection,
        null,
        false
    )

    // The layout's root view is the list itself
    val recyclerView = view as RecyclerView
    recyclerView.adapter = adapter

    MaterialAlertDialogBuilder(context, R.style.OakAlertDialogTheme).apply {
        setTitle(title.getString(context))
        // Back presses and outside taps cannot close the dialog, so it closes through OK or
        // Cancel, and one of the two callbacks runs.
        setCancelable(false)
        setView(recyclerView)
        setPositiveButton(R.string.generic_ok) { _, _ ->
            onApply(workingCopy)
        }
        setNegativeButton(R.string.generic_cancel) { _, _ ->
            onCancel()
        }
    }.show()
}

/**
 * Copies isChecked by position: new must hold at least as many entries as original, in the same
 * order. Extra entries in new are ignored, and an empty original changes nothing.
 */
fun copyCheckedStates(original: List<FilterEntry>, new: List<FilterEntry>) {
    original.forEachIndexed { index, originalEntry ->
        originalEntry.isChecked = new.get(index).isChecked
    }
}

fun createFilterEntry(resId: Int, filterId: String, entries: List<FilterEntry>): FilterEntry? {
    return if (entries.isNotEmpty()) {
        val name = ResourcesUtil.getString(resId)
        // For example, three entries with only the second checked give a checked summary entry,
        // and none checked gives an unchecked one.
        val isChecked = entries.find { it.isChecked } != null
        FilterEntry(
            id = filterId,
            type = 8,
            name = name,
            isChecked = isChecked
        )
    } else {
        null
    }
}
