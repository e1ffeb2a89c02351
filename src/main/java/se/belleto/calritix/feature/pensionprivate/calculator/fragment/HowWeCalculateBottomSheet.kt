/*
 * Bottom sheet that explains how the pension calculator result is worked out, in four headed
 * sections under a main heading. onCreateView inflates the layout, then onViewCreated binds the
 * same view again and fills a ScrollViewAdapter with the items. It attaches the adapter to the
 * sheet's linear layout before the shared bottom sheet setup runs. The first two sections' texts
 * are parsed from HTML string resources, so their markup is rendered as styled text; the last two
 * are plain string resources.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

internal class HowWeCalculateBottomSheet : OakBottomSheetDialogFragment() {
    /**
     * Inflates without attaching to the container because the fragment adds the returned view
     * itself; the binding here is used only to return its root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = SavingsBottomSheetLinearLayoutBinding.bind(
        inflater.inflate(
            R.layout.savings_bottom_sheet_linear_layout,
            container,
            false
        )
    ).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding again reaches linearLayoutContent on the view that onCreateView returned.
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)
        ScrollViewAdapter().apply {
            // Item order is display order: the main heading, then sections one to four;
            // FROM_HTML_MODE_LEGACY keeps the older HTML paragraph spacing for the parsed texts.
            updateItems(
                listOf<Item<*>>(
                    OakHeaderItem(OakText(R.string.pension_calculator_result_how_we_calculate)),
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.pension_calculator_result_how_we_calculate_title_one),
                        copyText = OakText(
                            Html.fromHtml(
                                getString(R.string.pension_calculator_result_how_we_calculate_content_one),
                                Html.FROM_HTML_MODE_LEGACY
                            )
                        )
                    ),
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.pension_calculator_result_how_we_calculate_title_two),
                        copyText = OakText(
                            Html.fromHtml(
                                getString(R.string.pension_calculator_result_how_we_calculate_content_two),
                                Html.FROM_HTML_MODE_LEGACY
                            )
                        )
                    ),
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.pension_calculator_result_how_we_calculate_title_three),
                        copyText = OakText(R.string.pension_calculator_result_how_we_calculate_content_three)
                    ),
                    OakHeaderCopyItem(
                        headerText = OakText(R.string.pension_calculator_result_how_we_calculate_title_four),
                        copyText = OakText(R.string.pension_calculator_result_how_we_calculate_content_four)
                    ),
                )
            )
            // Attaches the adapter to the sheet's content layout only after its items are set,
            // with false as the second argument.
            attachTo(binding.linearLayoutContent, false)
        }

        // Called last, so the bottom sheet setup runs on a layout that already holds all items.
        setupBottomSheet(binding)
    }
}
