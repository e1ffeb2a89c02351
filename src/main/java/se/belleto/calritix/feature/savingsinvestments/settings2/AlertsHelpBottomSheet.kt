/*
 * Shows a bottom sheet of fixed help text as a list of two headings, each followed by its body
 * text, all taken from string resources. onCreateView inflates the layout, and onViewCreated binds
 * the same view again, fills a Groupie adapter, attaches it and then hands the binding to
 * setupBottomSheet.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText

class AlertsHelpBottomSheet : OakBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here because the fragment manager attaches the
        // returned view itself.
        val view = inflater.inflate(R.layout.savings_bottom_sheet_recycler_view, container, false)
        val binding = SavingsBottomSheetRecyclerViewBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding again over the view from onCreateView reaches the same child views. No binding
        // is kept in a field, so nothing has to be cleared when the view is destroyed.
        val binding = SavingsBottomSheetRecyclerViewBinding.bind(view)
        val recyclerView = binding.recyclerView

        val adapter = GroupAdapter<GroupieViewHolder>()
        // Items show in list order, so each header must come right before the body text it
        // introduces.
        adapter.update(
            listOf(
                OakBodyHeaderItem(OakText(textRes = R.string.sni_settings2_price_alerts_help_title)),
                OakCopyTextItem(OakText(textRes = R.string.sni_settings2_price_alerts_help)),
                OakBodyHeaderItem(OakText(textRes = R.string.sni_settings2_equity_analysis_help_title)),
                OakCopyTextItem(OakText(textRes = R.string.sni_settings2_analysis_alerts_help)),
            )
        )

        recyclerView.adapter = adapter
        setupBottomSheet(binding)
    }
}
