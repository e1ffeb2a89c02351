/*
 * Shows a bottom sheet with the shared help layout and fills its title and content views with the
 * two strings given to the constructor.
 */
package se.belleto.calritix.feature.trackandtrace.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.sparbankerna.calritix.R

/** A help sheet with [title] and [description]. */
class InfoHelpBottomSheet(private val title: String, private val description: String) : OakBottomSheetDialogFragment() {

    /**
     * attachToRoot is false because the dialog fragment adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.oak_bottom_sheet_help, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views are looked up here, after inflation, because they exist only once onCreateView
        // has returned.
        view.findViewById<TextView>(R.id.help_title).text = title
        view.findViewById<TextView>(R.id.help_content).text = description
    }
}
