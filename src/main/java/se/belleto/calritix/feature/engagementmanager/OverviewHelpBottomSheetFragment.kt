/*
 * A bottom sheet that only inflates the overview_help layout without attaching it to the
 * container; OverviewTabFragmentMenuProvider shows it when help is selected.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class OverviewHelpBottomSheetFragment : OakBottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.overview_help, container, false)
    }

    companion object
}
