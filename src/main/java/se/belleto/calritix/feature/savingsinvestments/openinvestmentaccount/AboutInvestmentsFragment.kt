/*
 * Shows a static about-investments layout in a bottom sheet that closes when its drag handle is
 * tapped.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.ui.bottomsheet.ClickableBottomSheetDragHandleView
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class AboutInvestmentsFragment: OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.about_investments, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dismisses only while the view is still attached to a window, so a tap that arrives after
        // the sheet has been detached does nothing.
        val multiActionCallback = {
            if (view.isAttachedToWindow) dismiss()
        }
        // If the layout has no drag handle, no listener is set.
        view.findViewById<ClickableBottomSheetDragHandleView>(R.id.drag_handler)?.setOnClickListener { multiActionCallback() }
    }
}
