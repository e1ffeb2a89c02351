/*
 * Lets the user pick one option from a list. [newInstance] packs a title, the option texts, the
 * selected index and the caller's request key into the arguments. [onViewCreated] reads them back
 * and builds a header, one radio button per option and a spacer. A tap sends the tapped index
 * under [SELECTED_INDEX] as the fragment result of that request key on the parent fragment
 * manager, then dismisses the sheet.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.RadioButtonConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * A full market list's choice of one option (its sort order, its list, its recommendation): the options as radio
 * buttons, the current one chosen; a tap sends the option's index as the fragment result of the request key and closes.
 */
class MarketListOptionsBottomSheetFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SavingsBottomSheetLinearLayoutBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)
        val arguments = requireArguments()
        // A missing request key becomes an empty key, so the result goes to listeners of the empty
        // key.
        val requestKey = arguments.getString(REQUEST_KEY).orEmpty()
        // A missing index reads as 0. An index of -1 or past the end checks no button, as when the
        // caller finds no current option.
        val selected = arguments.getInt(SELECTED_INDEX)
        // Missing options give an empty radio group under the header.
        val options = arguments.getStringArrayList(OPTIONS).orEmpty()

        val adapter = ScrollViewAdapter()
        adapter.addAll(
            listOf(
                OakHeaderItem(OakText(arguments.getString(TITLE))),
                OakRadioGroupItem(options.mapIndexed { index, option ->
                    RadioButtonConfig(OakText(option), isChecked = index == selected, onClick = {
                        parentFragmentManager.setFragmentResult(requestKey, bundleOf(SELECTED_INDEX to index))
                        dismiss()
                    })
                }),
                OakSpaceItem(OakSpacingSize.TRIPLE)
            )
        )
        adapter.attachTo(binding.linearLayoutContent, false)
        setupBottomSheet(binding)
    }

    companion object {
        /**
         * Public because the callers read the chosen index from the result with this key; the
         * other keys stay private to the arguments.
         */
        const val SELECTED_INDEX = "selectedIndex"
        private const val TITLE = "title"
        private const val OPTIONS = "options"
        private const val REQUEST_KEY = "requestKey"

        fun newInstance(title: String, options: List<String>, selectedIndex: Int, requestKey: String) =
            MarketListOptionsBottomSheetFragment().apply {
                // The options go in as an ArrayList, the type getStringArrayList reads back.
                arguments = bundleOf(TITLE to title, OPTIONS to ArrayList(options), SELECTED_INDEX to selectedIndex, REQUEST_KEY to requestKey)
            }
    }
}
