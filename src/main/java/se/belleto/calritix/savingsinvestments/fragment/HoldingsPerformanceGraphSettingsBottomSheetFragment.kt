/*
 * Shows a bottom sheet with three switch rows for the performance graph: grid, soft lines and
 * filled area. Each row's state is read from SessionService.graphSettings. A tap invokes
 * IndexedClickListener with a fixed index and then rebuilds every row from the settings. The
 * switches therefore show whatever the settings hold after that call, not merely the flipped
 * value. On dismissal, the sheet posts an empty fragment result under its request key. The
 * listener learns only that the sheet closed, not which settings changed.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetRecyclerViewBinding
import se.belleto.calritix.oldstartpage.digitalkyc.IndexedClickListener
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.savingsinvestments.service.SessionService
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

class HoldingsPerformanceGraphSettingsBottomSheetFragment : OakBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return SavingsBottomSheetRecyclerViewBinding.bind(
            inflater.inflate(R.layout.savings_bottom_sheet_recycler_view, container, false)
        ).root
    }

    /**
     * The result is sent on every dismissal, even when no switch was tapped. The bundle is empty,
     * so the key alone is the signal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Lets the parent refresh the graph with the possibly changed settings
        setFragmentResult(REQUEST_KEY_PERFORMANCE_GRAPH_SETTINGS_CHANGED, bundleOf())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = SavingsBottomSheetRecyclerViewBinding.bind(view)
        binding.recyclerView.apply {
            // items() is a local function, so each row's lambda can call it again. Every call
            // reads graphSettings afresh and returns new item instances.
            adapter = GroupAdapter<GroupieViewHolder>().apply {
                // A tapped switch changes its setting; the rows are then built again to show it.
                fun items(): List<Group> = (
                    listOf(
                        OakHeaderItem(
                            title = OakText(R.string.investment_account_performance_menu_settings)
                        ),
                        OakSelectionItem(
                            selectionConfig = SelectionConfig(
                                type = SelectionType.RIGHT_SWITCH,
                                isSelected = SessionService.graphSettings.showGrid,
                            ),
                            onSecondaryAction = { IndexedClickListener(17)(); update(items()) },
                            firstLineConfig = TextConfig(
                                text = OakText(R.string.investment_account_performance_settings_grid),
                                maxLines = MaxLinesConfig(Int.MAX_VALUE)
                            )
                        ),
                        OakSelectionItem(
                            selectionConfig = SelectionConfig(
                                type = SelectionType.RIGHT_SWITCH,
                                isSelected = SessionService.graphSettings.useSoftLines,
                            ),
                            onSecondaryAction = { IndexedClickListener(18)(); update(items()) },
                            firstLineConfig = TextConfig(
                                text = OakText(R.string.investment_account_performance_settings_soft_lines),
                                maxLines = MaxLinesConfig(Int.MAX_VALUE)
                            )
                        ),
                        OakSelectionItem(
                            selectionConfig = SelectionConfig(
                                type = SelectionType.RIGHT_SWITCH,
                                isSelected = SessionService.graphSettings.showFilledArea,
                            ),
                            onSecondaryAction = { IndexedClickListener(19)(); update(items()) },
                            firstLineConfig = TextConfig(
                                text = OakText(R.string.investment_account_performance_settings_filled_area),
                                maxLines = MaxLinesConfig(Int.MAX_VALUE)
                            )
                        )
                    )
                )
                // addAll makes the initial fill. Later taps call update(items()), which gives the
                // adapter a freshly built list of the same three rows and the header.
                addAll(items())
            }
        }

        setupBottomSheet(binding)
    }

    companion object {
        /**
         * The parent must register its fragment result listener with this exact string to receive
         * the dismissal signal.
         */
        const val REQUEST_KEY_PERFORMANCE_GRAPH_SETTINGS_CHANGED = "REQUEST_KEY_PERFORMANCE_GRAPH_SETTINGS_CHANGED"
    }
}
