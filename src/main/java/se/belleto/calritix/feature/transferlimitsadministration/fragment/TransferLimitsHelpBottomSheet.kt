/*
 * Shows a help bottom sheet about transfer limits whose only wired behavior is a link that
 * dismisses it. The layout is inflated in onCreateView. onViewCreated requires the link view and
 * throws a NullPointerException naming R.id.link when it is absent.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.viewbinding.ViewBindings

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

/**
 * Bottom sheet with help about transfer limits
 */
class TransferLimitsHelpBottomSheet : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_transfer_limits_help_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fails fast with the resource name of the missing view instead of continuing with a null
        // link.
        val link = ViewBindings.findChildViewById<OakLink>(view, R.id.link)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.link))
        // The layout root is expected to be a ScrollView
        view as ScrollView
        // A link tap closes the sheet and does nothing else.
        link.setOakLinkClickListener { this@TransferLimitsHelpBottomSheet.dismiss() }
    }
}
