/*
 * Shows a help sheet with a title and a body text. newInstance packs both OakText values into one
 * parcelable in the fragment arguments, so they are kept across recreation. onViewCreated reads
 * them back and resolves each against the view's context into the two TextViews. With no
 * arguments, the views keep their layout content.
 */
package se.belleto.calritix.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

@Deprecated("")
class OakBottomSheetHelp : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.oak_bottom_sheet_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when arguments are missing or hold nothing under this key, and then neither text is
        // set.
        val args = arguments?.getParcelable<OakBottomSheetHelpArgs>(ARGS)
        if (args != null) {
            view.findViewById<TextView>(R.id.help_title).text = args.title.resolve(view.context)
            view.findViewById<TextView>(R.id.help_content).text = args.content.resolve(view.context)
        }
    }


    companion object {
        private const val ARGS = "BOTTOM_SHEETS_ARG"

        @JvmStatic
        @Suppress("DEPRECATION")
        fun newInstance(
            titleText: OakText,
            contentText: OakText
        ) = OakBottomSheetHelp().apply {
            arguments = bundleOf(
                ARGS to OakBottomSheetHelpArgs(titleText, contentText)
            )
        }
    }
}
