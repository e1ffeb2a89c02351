/*
 * Shows a fixed help text about Swish amount limits in a bottom sheet. The inflated layout's root
 * view is used directly as a RecyclerView. One Groupie Section holds a top spacer, a header, three
 * heading-and-text pairs and a bottom spacer. That section is added to a fresh GroupAdapter, which
 * is attached with a vertical LinearLayoutManager. Nothing on the sheet is clickable.
 */
package se.belleto.calritix.feature.swish.management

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
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class AmountLimitHelpBottomSheetFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog fragment adds the returned view itself;
        // attaching it here as well would give the view two parents.
        return inflater.inflate(R.layout.fragment_swish_help_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast holds only while fragment_swish_help_bottom_sheet has a RecyclerView as its
        // root; any other root throws ClassCastException when the view is created.
        val rvView = view as RecyclerView
        val rvAdapter = GroupAdapter<GroupieViewHolder>()
        // Rows appear in list order, so moving an item here moves it on screen.
        val section = Section(
            listOf(
                OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE),

                OakHeaderItem(
                    text = OakText(R.string.swish_amount_limits_for_swish)
                ),

                OakBodyHeaderItem(OakText(R.string.swish_amount_limit_per_rolling_7_days_header)),
                OakCopyTextItem(OakText(R.string.swish_amount_limit_per_rolling_7_days_text)),

                OakBodyHeaderItem(OakText(R.string.ptr_swish_temporary_limit_page_title)),
                OakCopyTextItem(OakText(R.string.swish_temporary_amount_limit_text)),

                OakBodyHeaderItem(OakText(R.string.swish_applies_to_all_connected_numbers_title)),
                OakCopyTextItem(OakText(R.string.swish_applies_to_all_connected_numbers_text)),

                OakSpaceItem(spacingSize = OakSpacingSize.QUAD)
            )
        )

        rvAdapter.add(section)
        rvView.apply {
            // The layout manager comes from the view's context, so the list is sized for the sheet
            // the fragment is shown in.
            layoutManager = LinearLayoutManager(context)
            adapter = rvAdapter
        }
    }

    companion object

}
