/*
 * Shows a help bottom sheet that explains the performance graph, using a title, seven paragraphs
 * and two body headers taken from string resources. Only the first paragraph varies: the date
 * passed in the navigation arguments is formatted into it. onCreateView just inflates the shared
 * linear-layout bottom sheet. onViewCreated binds that view again, fills a ScrollViewAdapter with
 * the fixed item list, attaches it to the content layout and finally applies the common bottom
 * sheet setup.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.navArgs

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class HoldingsPerformanceGraphHelpBottomSheetFragment : OakBottomSheetDialogFragment() {
    /**
     * Resolved lazily from the fragment's arguments bundle. It is read only inside onViewCreated,
     * after navigation has supplied the arguments.
     */
    private val args: HoldingsPerformanceGraphHelpBottomSheetFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return SavingsBottomSheetLinearLayoutBinding.bind(
            inflater.inflate(R.layout.savings_bottom_sheet_linear_layout, container, false)
        ).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is recreated from the view instead of being kept from onCreateView. As a
        // result, no field holds a view reference past the view's lifetime.
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)

        ScrollViewAdapter().apply {
            // The list order is the order shown on screen. Paragraph 1 is the only entry built
            // with getString and a format argument, here availableFromDate. Paragraph 6 also
            // carries a separate content description for screen readers.
            updateItems(
                listOf(
                    OakHeaderItem(title = OakText(R.string.investment_account_performance_help_bottom_sheet_title)),
                    OakCopyTextItem(
                        text = OakText(
                            getString(
                                R.string.investment_account_performance_help_bottom_sheet_paragraph_1,
                                args.availableFromDate
                            )
                        )
                    ),
                    OakCopyTextItem(text = OakText(R.string.investment_account_performance_help_bottom_sheet_paragraph_2)),
                    OakBodyHeaderItem(headerText = OakText(R.string.investment_account_performance_help_bottom_sheet_body_header)),
                    OakCopyTextItem(text = OakText(R.string.investment_account_performance_help_bottom_sheet_paragraph_3)),
                    OakCopyTextItem(text = OakText(R.string.investment_account_performance_help_bottom_sheet_paragraph_4)),
                    OakBodyHeaderItem(headerText = OakText(R.string.investment_account_performance_help_bottom_sheet_body_header_2)),
                    OakCopyTextItem(text = OakText(R.string.investment_account_performance_help_bottom_sheet_paragraph_5)),
                    OakCopyTextItem(
                        text = OakText(R.string.investment_account_performance_help_bottom_sheet_paragraph_6),
                        contentDescription = OakText(R.string.investment_account_performance_help_bottom_sheet_paragraph_6_content_description)
                    ),
                    OakCopyTextItem(text = OakText(R.string.investment_account_performance_help_bottom_sheet_paragraph_7)),
                )
            )

            // Runs after updateItems, so the layout is filled with the complete list when
            // attached.
            attachTo(binding.linearLayoutContent, applyFullHeight = false)
        }

        setupBottomSheet(binding)
    }
}
