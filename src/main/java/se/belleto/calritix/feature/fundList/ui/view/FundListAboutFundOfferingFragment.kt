/*
 * Shows a bottom sheet of fund offering information as three heading and description pairs in a
 * scrollable list. The items are built in onCreateView and attached to the layout's content
 * container. A tap on the drag handle closes the sheet.
 */
package se.belleto.calritix.feature.fundList.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.accessibility.ui.bottomsheet.ClickableBottomSheetDragHandleView
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem

class FundListAboutFundOfferingFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view_scroll, container, false)
        val contentView = view.findViewById<LinearLayout>(R.id.linear_layout_content)
        val dragHandle = view.findViewById<ClickableBottomSheetDragHandleView>(R.id.drag_handler)
        // A tap on the drag handle dismisses the whole dialog, not just a collapsed state.
        dragHandle.setOnClickListener {
            dismiss()
        }

        // Items appear in the order they are added, so each header must be added directly before
        // its description text.
        val adapter = ScrollViewAdapter()

        adapter.add(OakBodyHeaderItem(R.string.fund_list_fund_offering))

        adapter.add(
            OakCopyTextItem(
                R.string.fund_list_fund_offering_description.toOakTextOrEmpty()
            )
        )

        adapter.add(OakBodyHeaderItem(R.string.fund_list_fund_guide))

        adapter.add(
            OakCopyTextItem(
                R.string.fund_list_fund_guide_description.toOakTextOrEmpty()
            )
        )

        adapter.add(OakBodyHeaderItem(R.string.fund_list_sustainable_funds))

        adapter.add(
            OakCopyTextItem(
                R.string.fund_list_sustainable_funds_description.toOakTextOrEmpty()
            )
        )

        // The non-null assertion requires the inflated layout to contain linear_layout_content;
        // without it this throws before any view is returned. Items show only once attached here,
        // after every add above.
        adapter.attachTo(contentView!!, false)
        return view
    }

}
