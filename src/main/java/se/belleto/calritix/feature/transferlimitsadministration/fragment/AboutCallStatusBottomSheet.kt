/*
 * Shows a bottom sheet whose only behaviour is closing itself when its link is tapped.
 * onCreateView inflates the layout, and onViewCreated checks that the drag handle and the link
 * exist before wiring the link. If either is absent, it stops with an exception naming that view.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.viewbinding.ViewBindings

import com.google.android.material.bottomsheet.BottomSheetDragHandleView

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class AboutCallStatusBottomSheet : OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment's context is used instead of the supplied inflater, and attachToRoot is
        // false because the dialog, not the container, hosts the returned view.
        return LayoutInflater.from(context).inflate(R.layout.fragment_about_call_status_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracks the id of the view being looked up, reported if it is missing
        var missingId = R.id.drag_handler
        // Views are checked in a fixed order, drag handle first and then link, so missingId always
        // names the first absent one.
        if (ViewBindings.findChildViewById<BottomSheetDragHandleView>(view, R.id.drag_handler) != null) {
            missingId = R.id.link
            val link = ViewBindings.findChildViewById<OakLink>(view, R.id.link)
            if (link != null) {
                view as ScrollView
                // Tapping the link only dismisses the sheet; no result is posted.
                link.setOakLinkClickListener { dismiss() }
                return
            }
        }
        // Reached only when a lookup failed; the resource name turns the numeric id into a
        // readable name in the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
