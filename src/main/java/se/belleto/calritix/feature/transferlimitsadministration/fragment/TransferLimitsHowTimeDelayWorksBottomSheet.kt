/*
 * Bottom sheet that only inflates a static layout about the time delay; it looks up no views and
 * sets no listeners, so all its content and behavior come from that layout.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

/**
 * Bottom sheet that explains how the time delay works
 */
class TransferLimitsHowTimeDelayWorksBottomSheet : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment's dialog attaches the returned view itself.
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_transfer_limits_how_time_delay_works_bottom_sheet, container, false)
    }
}
