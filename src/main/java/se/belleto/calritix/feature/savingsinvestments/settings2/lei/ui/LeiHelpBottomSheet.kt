/*
 * Shows a bottom sheet with LEI help: a header and a copyable body text listed in a RecyclerView.
 * onCreateView inflates the shared savings bottom-sheet recycler layout. onViewCreated binds to
 * that same view again, fills a Groupie adapter with the two items, attaches it, and only then
 * runs the shared bottom-sheet setup.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

class LeiHelpBottomSheet : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is used only to return its root and is not stored, so onViewCreated has to
        // bind the view again.
        val rootView = inflater.inflate(R.layout.savings_bottom_sheet_recycler_view, container, false)
        val binding = SavingsBottomSheetRecyclerViewBinding.bind(rootView)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding the already inflated view again gives the same recyclerView instance that
        // onCreateView created.
        val binding = SavingsBottomSheetRecyclerViewBinding.bind(view)
        val recyclerView = binding.recyclerView

        val adapter = GroupAdapter<ViewHolder>().apply {
            // update replaces the adapter's contents with exactly these two items, in this order:
            // header first, then body.
            update(
                listOf(
                    OakBodyHeaderItem(
                        headerText = OakText(R.string.sni_settings2_lei_help)
                    ),
                    OakCopyTextItem(
                        text = OakText(R.string.sni_settings2_lei_help_text)
                    )
                )
            )
        }

        recyclerView.adapter = adapter

        // Runs last, so the adapter is already attached and populated when the binding is handed
        // to setupBottomSheet.
        setupBottomSheet(binding)
    }
}
