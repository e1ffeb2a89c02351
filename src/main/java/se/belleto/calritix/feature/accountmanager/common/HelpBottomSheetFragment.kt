/*
 * Bottom sheet whose root view is a RecyclerView listing a header-and-copy block between two
 * double-size spacers. The title and body texts come from the fragment arguments under the two
 * keys in the companion object. A missing argument, or no arguments at all, shows an empty string.
 */
package se.belleto.calritix.feature.accountmanager.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class HelpBottomSheetFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout's root must be a RecyclerView, because onViewCreated casts the inflated view
        // to one and that cast would throw otherwise.
        return inflater.inflate(R.layout.fragment_help_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(view as RecyclerView) {
            val adapter = GroupAdapter<GroupieViewHolder>().also {
                // Row order is fixed: spacer, header with copy text, spacer.
                it.add(
                    Section(
                        listOf(
                            OakSpaceItem(size = OakSpacingSize.DOUBLE),
                            OakHeaderCopyItem(
                                headerText = OakText(arguments?.getString(ARG_TITLE_TEXT) ?: ""),
                                copyText = OakText(arguments?.getString(ARG_CONTENT_TEXT) ?: "")
                            ),
                            OakSpaceItem(size = OakSpacingSize.DOUBLE)
                        )
                    )
                )
            }

            // LinearLayoutManager without further arguments lays the rows out vertically, top to
            // bottom.
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    /**
     * Argument keys read in onViewCreated; they are private, so only code inside this class can
     * use them.
     */
    companion object {
        private const val ARG_TITLE_TEXT = "argTitleText"
        private const val ARG_CONTENT_TEXT = "argContentText"
    }
}
